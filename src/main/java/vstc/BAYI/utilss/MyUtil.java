/*
 * Turns hex text into bytes and logs bytes back as upper-case hex pairs.
 */
package vstc.BAYI.utilss;

/** 十六进制字符串与字节的转换（声波配置发送的MAC尾段） */
public class MyUtil {

	/** "1a3f" -> {0x1a, 0x3f}；奇数长度时最后半个字节舍去 */
	public static byte[] HexString2Bytes(String src) {
		byte[] ret = new byte[src.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			// A pair that is not hex, such as "zz", makes parseInt throw NumberFormatException.
			ret[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}

	/**
	 * Prints two digits per byte, so {0x1a, 0x3f} logs "hex:1A3F".
	 */
	public static void printHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x));
		}
		LogTools.LogWe("hex:" + sb);
	}
}
