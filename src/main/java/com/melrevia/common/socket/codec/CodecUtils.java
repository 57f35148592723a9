/*
 * Static helpers that turn text and bytes into other forms: %-style escaping and unescaping of
 * strings, byte arrays as comma lists or lowercase hex, an int as four big-endian bytes, zlib
 * deflate and inflate of byte arrays, and reading a whole stream into a String. The class has no
 * fields, so no state is shared between calls; each call builds its own Random, Deflater, Inflater
 * or buffer. PacketCodec uses compress on message bodies and decompress to read them back. On an
 * exception, compress and decompress return the input array unchanged instead of throwing.
 */
package com.melrevia.common.socket.codec;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 *
 * 编解码,压缩解压缩等方法
 */

/*
数据转码工具类
*/
public class CodecUtils {

	 /**
     * 生成一个负数的ID 
     */ 
 
    public static String generateNegativeId() 
    { 
        int rtn = 0; 
        Random random = new Random(); 
        do 
        { 
            // nextInt(1000000000) gives 0..999999999, so the product is in -999999999..0; the loop
            // repeats only on 0, so the result is in -999999999..-1.
            rtn = random.nextInt(1000000000) * -1; 
        } while (rtn==0); 
 
 
        // Appending to "" gives the decimal text, e.g. -42 becomes "-42".
        return rtn+""; 
    } 
 
    /** 
     * URL解码
     */ 
    public static String urlDecode(String Str) { 
        StringBuffer ostr = new StringBuffer(); 
 
        ostr.ensureCapacity(Str.length()); 
 
        // Each pass consumes one whole token and moves cnt past it: a literal run up to the next
        // '%', a "%uXXXX" escape (six chars, four hex digits giving one UTF-16 unit), or a "%XX"
        // escape (three chars). Example: "a%41%u4e2d" yields 'a', then 0x41 'A', then the char
        // 0x4e2d. Escapes must be complete and hex; otherwise charAt, substring or parseInt throw.
        for (int cnt = 0; cnt < Str.length();) { 
            int currentpos = 0; 
            currentpos = Str.indexOf("%", cnt); 
 
            // The next '%' is exactly at cnt, so an escape starts here.
            if (currentpos == cnt) { 
                if (Str.charAt(currentpos + 1) == 'u') { 
                    String tmpstr = Str.substring(currentpos + 2, currentpos + 6); 
                    int tmpcharacter = Integer.parseInt(tmpstr, 16); 
 
                    ostr.append((char) tmpcharacter); 
                    cnt = currentpos + 6; 
                } else { 
                    String tmpstr = Str.substring(currentpos + 1, currentpos + 3); 
                    int tmpcharacter = Integer.parseInt(tmpstr, 16); 
 
                    ostr.append((char) tmpcharacter); 
                    cnt = currentpos + 3; 
                } 
            } else if (currentpos == -1) { 
                // No '%' remains, so the rest is copied as is and the loop ends.
                ostr.append(Str.substring(cnt));
                cnt = Str.length(); 
            } else { 
                // Copies the literal run before the '%'; the next pass then finds currentpos ==
                // cnt and decodes the escape.
                ostr.append(Str.substring(cnt, currentpos));
                cnt = currentpos; 
            } 
        } 
 
        return ostr.toString(); 
    } 
 
    /** 
     * URL编码
     */ 
    public static String urlEncode(String Str) { 
        StringBuffer ostr = new StringBuffer(); 
 
        // Six chars per input char covers the longest output form, "%uXXXX".
        ostr.ensureCapacity(Str.length() * 6); 
 
        for (int cnt = 0; cnt < Str.length(); cnt++) { 
            char ch = Str.charAt(cnt); 
 
            // These Character checks are Unicode-aware, so cased letters such as 'é' and Unicode
            // digits pass through unescaped. Space, punctuation and uncased letters are escaped.
            if (Character.isDigit(ch) || Character.isLowerCase(ch) 
                    || Character.isUpperCase(ch)) { 
                ostr.append(ch); 
            } else if (ch < 256) { 
                ostr.append("%"); 
                // Chars below 16 have a single hex digit, so a zero is added: '\n' (10) becomes
                // "%0a", and ' ' (32) becomes "%20".
                if (ch < 16) 
                    ostr.append("0"); 
                ostr.append(Integer.toString(ch, 16)); 
            } else { 
                ostr.append("%u"); 
                // Chars from 256 to 4095 have three hex digits and get one zero, e.g. 0x100 gives
                // "%u0100". Chars of 4096 and above already have four, e.g. 0x4e2d gives "%u4e2d".
                if (ch < 4096) 
                    ostr.append("0"); 
                ostr.append(Integer.toString(ch, 16)); 
            } 
        } 
 
        return ostr.toString(); 
    } 
 
	/**
	 * byte[]转换成以","分割的串
	 **/
	public static String bytesToCsv(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		// Each byte is written as a signed decimal followed by a comma, including after the last
		// one: {1, -1} gives "1,-1,". An empty array gives "".
		for (byte value : bytes) {
			builder.append(value + ",");
		}
		return builder.toString();
	}

	public static String bytesToString(byte[] b) {
		// Decodes with the platform default charset.
		return new String(b);
	}

	/**
	 * 字节数组转16进制字符串的函数
	 * 
	 * @param bInput
	 *            byte[]
	 * @return String
	 */
	public static String bytesToHex(byte bInput[]) {
		String outHex = "";
		if (bInput != null && bInput.length > 0) {
			StringBuilder sb = new StringBuilder("");
			for (int i = 0; i < bInput.length; i++) {
				// Masking with 0xff maps the signed byte to 0..255, so -1 becomes "ff" instead of
				// "ffffffff".
				String strHex = Integer.toHexString(bInput[i] & 0xff);
				// Single-digit values are padded, so 10 gives "0a" and each byte always yields two
				// chars.
				if (strHex.length() < 2) {
					sb.append(0);
				}
				sb.append(strHex);
			}
			outHex = sb.toString();
		} else {
			// Both a null and an empty array give null, not "".
			outHex = null;
		}
		return outHex;
	}

	/**
	 * 把数字转换成4个字节的数据，
	 * 
	 * @param n
	 *            ：数字
	 */
	public static byte[] intToBytes(int n) {
		// Big-endian order, most significant byte first: 258 (0x00000102) gives {0, 0, 1, 2}. This
		// matches DataInputStream.readInt and PacketCodec.intToBytes.
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff);
		return b;
	}

	/**
	 * 数据压缩
	 */
	public static byte[] compress(byte[] data) {
		byte[] output = new byte[0];

		Deflater compresser = new Deflater();

		compresser.reset();
		compresser.setInput(data);
		// finish() marks all input as supplied, so deflate keeps producing output until finished()
		// turns true, instead of waiting for more input.
		compresser.finish();
		// The input length is only a starting size; the stream grows as needed.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[1024];
			while (!compresser.finished()) {
				int i = compresser.deflate(buf);
				bos.write(buf, 0, i);
			}
			output = bos.toByteArray();
		} catch (Exception e) {
			// On failure the raw input is returned, so the caller cannot tell it apart from a
			// compressed result.
			output = data;
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// end() frees the native zlib memory held by the Deflater.
		compresser.end();
		return output;
	}

	/**
	 * 数据解压缩
	 */
	public static byte[] decompress(byte[] data , int offset,int length) {
		byte[] output = new byte[0];

		Inflater decompresser = new Inflater();
		decompresser.reset();
		// Only the slice data[offset, offset + length) is inflated.
		decompresser.setInput(data, offset, length);

		ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[1024];
			// Runs until the Inflater reports the end of the zlib stream, writing each chunk of up
			// to 1024 bytes.
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				o.write(buf, 0, i);
			}
			output = o.toByteArray();
		} catch (Exception e) {
			// On failure, e.g. a DataFormatException for input that is not zlib, the whole data
			// array is returned, not just the slice.
			output = data;
		} finally {
			try {
				o.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		decompresser.end();
		return output;
	}

	/**
	 * @Description: 读取流中的所有数据
	 */
	public static String readAll(InputStream inputStream) {
		try {
			inputStream.available();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// InputStreamReader without a charset decodes with the platform default.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder sb = new StringBuilder();
		try {
			char[] buf = new char[1024];
			int n;
			// Reads 1024-char chunks until read returns -1 at end of stream.
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in every case, including after a read failure.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached only after an IOException, so null means the read failed.
		return null;
	}

}
