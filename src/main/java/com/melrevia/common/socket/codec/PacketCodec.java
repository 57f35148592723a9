/*
 * Frames a CommandBean for a socket as five big-endian ints (total length, header length 20, app
 * id, op and options), followed by the body bytes. encode takes the content as UTF-8 and keeps the
 * zlib-compressed form only when it is smaller, setting the IS_COMPRESS bit in the bean's own
 * options before writing them. decode reads the same layout from a DataInputStream, skips header
 * bytes beyond 20, reads the body and inflates it when that bit is set. A frame from encode can be
 * read back by decode.
 */
package com.melrevia.common.socket.codec;

import com.melrevia.common.socket.entity.CommandBean;
import com.melrevia.common.socket.entity.enumerate.COMMAND_OPTIONS;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 消息的编解码 帧结构为，4字节消息总长度 4字节头部长度 4字节业务编号 4字节操作编号 4字节选项标识 之后是消息体数据
 */

/*
 * 数据编解码工具类
 */
public class PacketCodec {

	/**
	 * Byte width of each int field in the frame.
	 */
	private static int INT_BYTE_LENGTHS = 4;

	/**
	 * 获取指定消息的byte数组
	 */
	public static byte[] encode(CommandBean commend) {
		int bodyLength = 0;
		byte[] resultBody = null;

		// Header size is fixed at 20: five int fields of 4 bytes each.
		byte[] headerLength = intToBytes(20);
		byte[] msgLength;
		byte[] body;
		try {
			if (null != commend.getContent()) {
				body = commend.getContent().getBytes("UTF-8");
				resultBody = CodecUtils.compress(body);
				// Compression is kept only if it saves space; a short body such as "hi" grows
				// under zlib, so the raw bytes are sent and the bit stays clear.
				if (resultBody.length < body.length) {
					commend.setOptions(COMMAND_OPTIONS
							.putField(commend.getOptions(),
									COMMAND_OPTIONS.IS_COMPRESS));
				} else {
					resultBody = body;
				}
				bodyLength = resultBody.length;
			}

			// The total length counts the header too: a 100-byte body gives 120.
			msgLength = intToBytes(20 + bodyLength);
			ByteBuffer byteBuffer = ByteBuffer.allocate(20 + bodyLength);
			byteBuffer.put(msgLength);
			byteBuffer.put(headerLength);
			byteBuffer.put(intToBytes(commend.getAppId()));
			byteBuffer.put(intToBytes(commend.getOp()));
			// Written after setOptions, so the frame carries the compression bit.
			byteBuffer.put(intToBytes(commend.getOptions()));
			if (resultBody != null) {
				byteBuffer.put(resultBody);
			}
			// The buffer was allocated at exactly 20 + bodyLength bytes, so its backing array is
			// the whole frame.
			return byteBuffer.array();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only if UTF-8 is reported unsupported.
		return null;
	}

	/**
	 * 按照要求解包
	 */
	public static CommandBean decode(DataInputStream inputStream)
			throws IOException {
		CommandBean commade = new CommandBean();
        try {
            int msgLength = inputStream.readInt();
            int headerLength = inputStream.readInt();
            commade.setAppId(inputStream.readInt());
            commade.setOp(inputStream.readInt());
            commade.setOptions(inputStream.readInt());
            // A longer header is skipped so the reads below start at the body.
            if (20 < headerLength) {
                inputStream.skipBytes(headerLength - 20);
            }
            int remaining = 0;
            // The body length is the total minus the header, e.g. 120 - 20 = 100. A negative
            // result or a total over 65535 is rejected as EOFException.
            int i = msgLength - headerLength;
            if (i < 0 || msgLength > 65535) {
                throw new EOFException();
            }
            byte[] buf = new byte[i];
            int offset = 0;
            // read may return fewer bytes than asked, so the loop continues until i bytes have
            // arrived, each pass asking only for what is still missing.
            while (remaining < i) {
                byte[] tmpBuf = new byte[i - remaining];
                int count = inputStream.read(tmpBuf);
                // The stream ended before the body was complete.
                if (count < 0) {
                    throw new EOFException(); // 流已结束
                }
                remaining += count;
                // 拷贝后超出缓冲区时停止读取
                if (offset + tmpBuf.length <= buf.length) {
                    System.arraycopy(tmpBuf, 0, buf, offset, tmpBuf.length);
                    offset += count;
                } else
                    break;
            }
            // 没有读到内容数据时,直接返回
            if (remaining <= 0) {
                // A zero-length body returns the bean without setting its content.
                return commade;
            }
            if (COMMAND_OPTIONS.isField(commade.getOptions(), COMMAND_OPTIONS.IS_COMPRESS) && remaining>0) {
                commade.setContent(new String(CodecUtils.decompress(buf, 0,
                        buf.length)));
            } else {
                commade.setContent(new String(buf, 0, buf.length));
            }
        }catch(IOException e ){
            e.printStackTrace();
            throw e;
        }
		return commade;
	}

	/**
	 * Each left shift moves the wanted byte to the top and the arithmetic right shift by 24 brings
	 * it down: for 0x01020304, i << 8 is 0x02030400, and >> 24 gives 0x02. The order is
	 * big-endian, as readInt expects.
	 */
	public static byte[] intToBytes(final int i) {
		byte[] result = new byte[INT_BYTE_LENGTHS];
		result[0] = (byte) (i >> 24);
		result[1] = (byte) (i << 8 >> 24);
		result[2] = (byte) (i << 16 >> 24);
		result[3] = (byte) (i << 24 >> 24);
		return result;
	}

}
