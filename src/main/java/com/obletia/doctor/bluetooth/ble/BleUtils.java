package com.obletia.doctor.bluetooth.ble;

/**
 * 蓝牙工具类
 */
public class BleUtils {

	/**
	 * 求数据块的校验码（循环冗余算法）
	 * @param orign 数据块
	 * @return 校验码
	 */
	public static int computeCrc(byte[] orign) {
		int crc = 0;
		for (int i = 0; i < orign.length; i++) {
			// Each data byte is XORed into the CRC and then shifted through 8 rounds using the
			// polynomial 0x8C.
			crc ^= orign[i] & 0xFF;
			for (int j = 0; j < 8; j++) {
				if ((crc & 1) == 1)
					crc = (crc >> 1) ^ 140;
				else
					crc >>= 1;
			}
		}
		return crc;
	}
	
	/**
	 * 将16进制字符串转换成byte数组
	 * @param hexString 16进制字符串
	 * @return byte数组
	 */
	public static byte[] hexStringToBytes(String hexString) {
		// An odd length gets one extra byte, parsed from the last single digit; for example "ABC"
		// gives {0xAB, 0x0C}.
		byte[] returnBytes=new byte[hexString.length()/2+hexString.length()%2];		
		int i=0;
		int j=0;
		while(j<=hexString.length()-1){
			String s=hexString.substring(j, j+2>hexString.length()?j+1:j+2);
			byte b=(byte)(Integer.parseInt(s,16)&0xff);
			returnBytes[i]=b;			
			i=i+1;
			j=j+2;
		}
		return returnBytes;
	}


	/**
	 * byte数组转换为16进制字符串
	 * @param bArray byte数组
	 * @param len byte数组长度
	 * @return 16进制字符串
	 */
	public static String bytesToHexString(byte[] bArray, int len) {
		StringBuilder sb = new StringBuilder("");
		for (int x = 0; x < len; x++) {
			// Each byte is masked before formatting, so negative bytes print as two uppercase
			// digits, for example -1 gives "FF".
			sb.append("" + String.format("%02X", bArray[x] & 0xFF));
		}
		return sb.toString();
	}
}
