/*
 * Turns byte payloads into an IV-prefixed encrypted form and back. encrypt deflates the input,
 * encrypts it with AES in CBC mode under a fresh random IV and puts that IV in front. desEncrypt
 * splits the first 16 bytes off as the IV, decrypts the rest and inflates the result. compress and
 * decompress wrap the Deflater and Inflater steps, and byteMerger does the joining. Both cipher
 * methods catch every exception, log it and return null.
 */
package com.renritor.yuzu.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES2 {

	public static byte[] encrypt(byte[] cleartext) {
		try{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			// Compression runs before encryption, so desEncrypt has to decrypt first and inflate
			// last.
			cleartext = compress(cleartext);
			SecretKeySpec skeySpec = new SecretKeySpec("AES_KEY_16BYTES!".getBytes(), "AES");

			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
			// The IV is one cipher block, 16 bytes for AES, which is the length desEncrypt takes
			// off the front.
			byte[] iv = new byte[cipher.getBlockSize()];
			sr.nextBytes(iv);
			IvParameterSpec ivParams = new IvParameterSpec(iv);


			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);
			cleartext = cipher.doFinal(cleartext);

			// 输出格式：IV + 密文
			cleartext = byteMerger(iv, cleartext);
			// The result is the IV followed by the ciphertext. For example, a 20-byte compressed
			// payload pads to 32 bytes of ciphertext, which gives 48 bytes in all.
			return cleartext;
		}catch (Exception ex) {
			ex.printStackTrace();
			Log.e("wbb","encrypt: " +ex.getMessage());
			return null;
		}
	}

	public static byte[] desEncrypt(byte[] input){
		try{
			byte[] iv = new byte[16];
			// Input shorter than 16 bytes makes this copy throw, and the catch turns that into a
			// null return.
			System.arraycopy(input, 0, iv, 0, 16);
			byte[] input2 = Arrays.copyOfRange(input, 16, input.length);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec skeySpec = new SecretKeySpec("AES_KEY_16BYTES!".getBytes(), "AES");
			IvParameterSpec ivParams = new IvParameterSpec(iv);

			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParams);
			byte[] result = cipher.doFinal(input2);

			return decompress(result);
		}catch (Exception ex) {
			ex.printStackTrace();
			LogE.e("wbb","Exception: " +ex.getMessage());
			return null;
		}
	}


	public static byte[] byteMerger(byte[] bt1, byte[] bt2){
		byte[] bt3 = new byte[bt1.length+bt2.length];
		System.arraycopy(bt1, 0, bt3, 0, bt1.length);
		System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
		return bt3;
	}




	/** 

	* @Description: 解压缩 
	* @param data    
	* @return
	* @return byte[]    返回类型 
	*/  
	public static byte[] decompress(byte[] data){
		// Stays empty when inflation fails, so callers get a zero-length array, not null.
		byte[] output = new byte[0];  
		  
		Inflater decompresser = new Inflater();  
		decompresser.reset();  
		decompresser.setInput(data);  
		  
		ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);  
		try {  
			byte[] buf = new byte[1024];  
			while (!decompresser.finished()) {  
				int i = decompresser.inflate(buf);  
				// If inflate returns zero bytes while the Inflater still wants input or a
				// dictionary, the stream is truncated. Without this check the loop would never
				// end.
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					throw new IOException("incomplete compressed data");
				}
				o.write(buf, 0, i);  
			}  
			output = o.toByteArray();  
		} catch (Exception e) {  
			e.printStackTrace();  
		} finally{  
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

	 * @Description: 压缩 
	 * @param data
	 * @return
	 * @return byte[]    返回类型 
	 */  
	public static byte[]compress(byte[] data){
		byte[] output = zipString(data);
		return output;  
	} 

	
	
	/*** 
	 * 使用Deflater进行压缩 
	 */  
	public static byte[] zipString(byte[] data){  
	    Deflater compresser = new Deflater();  
	    compresser.setInput(data);  
	    // finish marks the input as complete, so deflate can flush everything and finished
	    // eventually becomes true.
	    compresser.finish();  
	    byte[] buf = new byte[256];  

	    ByteArrayOutputStream bos = new ByteArrayOutputStream(buf.length);  
	    while (!compresser.finished()) {  
	        int count = compresser.deflate(buf);  
	        bos.write(buf, 0, count);  
	    }  

	    compresser.end();  
	    
	    return  bos.toByteArray();  
	}  
	
	/**
	 * 获取16位随机数组
	 * @return
	 */
	   public static byte[] getrandomarray(){
	        Random rd=new Random();
	        byte[] rm=new byte[16];
	        for(int i=0;i<rm.length;i++){
	            // nextInt(9) gives 0 to 8, so each byte holds a value from 0 to 8.
	            rm[i]= Byte.parseByte(Integer.toString(rd.nextInt(9)));//转成字符串转成Byte;
	        }
	        return rm;
	    }
	 
}
