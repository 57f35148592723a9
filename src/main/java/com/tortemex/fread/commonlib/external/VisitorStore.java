/*
 * Keeps a visitor sign in a small XML file and derives a username from it. getUsername tries, in
 * order, its cache, the sign under the root path, the sign under the backup path (written back
 * with saveVisitorSign), and a registered-user file, and caches the first non-empty result. Signs
 * read from the root path go through RsaUtils.decryptWithPublicKey, and the username is produced
 * with RsaUtils.encryptWithPublicKey. File and parsing errors are printed and turned into empty or
 * null results rather than thrown.
 */
package com.tortemex.fread.commonlib.external;

import android.text.TextUtils;
import android.util.Xml;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.FileUtil;
import com.melrevia.common.ui.Base64Util;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.AesUtil;
import com.tortemex.fread.framework.utils.RsaUtils;
import com.tortemex.fread.framework.utils.StringUtils;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 游客标签持久化
 */
public class VisitorStore {

    private static final String VISITOR_FILE = "/ifeng/visitor.base";

    private static final String ROOT_TAG = "root";
    private static final String SIGN_TAG = "visitorsign";
    private static final String USERNAME_TAG = "username";
    private static final String PASSWORD_TAG = "password";
    private static final String ENCODING = "utf-8";

    /**
     * Result of the last successful getUsername. saveVisitorSign clears it so that the next lookup
     * reads the files again.
     */
    private static String cachedUsername = "";

    //保存游客标签
    public static void saveVisitorSign(String visitor_sign) {
        // The cache is cleared even when the sign is empty and nothing is written.
        cachedUsername = "";
        if (TextUtils.isEmpty(visitor_sign)) {
            return;
        }

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            // Writes a root element that holds one visitorsign element with the sign as its text,
            // the same shape readVisitorSign parses.
            serializer.startDocument(ENCODING, true);
            serializer.startTag(null, ROOT_TAG);
            if (!TextUtils.isEmpty(visitor_sign)) {
                serializer.startTag("", SIGN_TAG);
                serializer.text(visitor_sign);
                serializer.endTag("", SIGN_TAG);
            }
            serializer.endTag(null, "root");
            serializer.endDocument();

            String visitor_xml = writer.toString();
            FileUtil.saveFile(visitor_xml.getBytes(), "/ifeng/", "visitor.base", false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads register.base under the root path. Returns null when the file is missing or
     * unreadable, when either name or password ends up blank, or on any exception.
     */
    public static UserInfo loadRegisteredUser() {
        try {
            String path = CommonUtils.getRootPath() + "/ifeng/register.base";
            String mAccountName = "";
            String mAccountPassword = "";
            String value1 = "", value2 = "";
            File file = new File(path);
            if (file.exists() && file.canRead()) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document dt = db.parse(file);
                try {
                    // A missing username element throws here and is caught, which leaves value1
                    // empty and makes the result null.
                    Element element = (Element) dt.getElementsByTagName(USERNAME_TAG).item(0);
                    Node localNode = element.getFirstChild();
                    String temp1 = null;
                    if (localNode != null) {
                        temp1 = localNode.getNodeValue();
                    }
                    value1 = temp1 == null ? "" : temp1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Element element = (Element) dt.getElementsByTagName(PASSWORD_TAG).item(0);
                    if (element != null) {
                        Node localNode = element.getFirstChild();
                        String temp2 = null;
                        if (localNode != null) {
                            temp2 = localNode.getNodeValue();
                        }
                        value2 = temp2 == null ? "" : temp2;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if ((value1 != null) && (value1.length() > 0)) {
                    value1 = new String(Base64Util.decode(value1), ENCODING);
                }
                // The Base64 decoding of the password is used only if it contains nothing but
                // letters, digits and underscores; otherwise the stored Base64 text itself goes to
                // AesUtil.decrypt. Example: a value that decodes to "abc_12" is used as is, while
                // one that decodes to other characters is passed to AesUtil.
                if ((value2 != null) && (value2.length() > 0)) {
                    String base64Decoded = new String(Base64Util.decode(value2), ENCODING);
                    if (!base64Decoded.matches("[0-9A-Za-z_]*")) {
                        value2 = AesUtil.decrypt(value2);
                    } else {
                        value2 = base64Decoded;
                    }
                }

                if (value1 != null && value1.length() != 0) {
                    mAccountName = value1.trim();
                }
                mAccountPassword = value2;
            }

            if (StringUtils.isBlank(mAccountName) || StringUtils.isBlank(mAccountPassword)) {
                return null;
            }
            return new UserInfo(mAccountName, mAccountPassword);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    //读取游客标签，解密
    public static String getVisitorSign() {
        return readVisitorSign(CommonUtils.getRootPath(), true);
    }

    /**
     * Returns "" without caching when every source is empty, so later calls search the files
     * again.
     */
    public static String getUsername() {
        if (!TextUtils.isEmpty(cachedUsername)) {
            return cachedUsername;
        }

        // 读私有目录游客标签
        String sign = getVisitorSign();
        if (!TextUtils.isEmpty(sign)) {
            return cachedUsername = RsaUtils.encryptWithPublicKey(sign);
        }

        // 读备份目录游客标签
        String backSign = readVisitorSign(CommonUtils.getBackupPath(), false);
        if (!TextUtils.isEmpty(backSign)) {
            saveVisitorSign(backSign);
            sign = RsaUtils.decryptWithPublicKey(backSign);
            return cachedUsername = RsaUtils.encryptWithPublicKey(sign);
        }

        // 回退查找老用户
        UserInfo userInfo = loadRegisteredUser();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
            return cachedUsername = userInfo.getUsername();
        }
        return "";
    }

    /**
     * Returns "" when the file is absent or unreadable or has no sign element. Returns null when
     * parsing or decrypting throws. With decrypt true, a non-empty sign is trimmed and then passed
     * through RsaUtils.decryptWithPublicKey.
     */
    private static String readVisitorSign(String path, boolean decrypt) {
        try {
            String file_name = path + VISITOR_FILE;
            String visitor_sign = "";
            File file = new File(file_name);
            if (file.exists() && file.canRead()) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document dt = db.parse(file);

                try {
                    Element element = (Element) dt.getElementsByTagName(SIGN_TAG).item(0);
                    Node localNode = element.getFirstChild();
                    String value = null;
                    if (localNode != null) {
                        value = localNode.getNodeValue();
                    }
                    visitor_sign = value == null ? "" : value;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(visitor_sign)) {
                    visitor_sign = visitor_sign.trim();
                }
                if (decrypt && !TextUtils.isEmpty(visitor_sign)) {
                    visitor_sign = RsaUtils.decryptWithPublicKey(visitor_sign);
                }
            }
            return visitor_sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //读取游客标签，加密
    public static String getDecodedVisitorSign() {
        String visitor_sign = getVisitorSign();
        String decodedUserName = "";
        if (!TextUtils.isEmpty(visitor_sign)) {
            decodedUserName = RsaUtils.encryptWithPublicKey(visitor_sign);
        }
        return decodedUserName;
    }
}
