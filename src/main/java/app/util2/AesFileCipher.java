/*
 * Encrypts and decrypts whole files with AES, using a key built once in the constructor and
 * streaming data in 1024-byte chunks through cipher streams. Both methods report failure by
 * returning false and storing the exception message in a static field that every instance shares
 * and getLastError reads.
 */
package app.util2;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class AesFileCipher {
	
	private SecretKeySpec key = null;
	private static String logTag = "DEBUG!";
	/**
	 * Holds the message of the latest failure from any instance; a later success does not clear
	 * it.
	 */
	private static String lastError = "";
	
	public static String getLastError() {
		return lastError;
	}
	
	public AesFileCipher(String skey) { // 构造函数设置密钥字串
		
		String ky16 = skey;	
		// The key array is always 16 bytes, and UTF-8 bytes past the sixteenth are dropped, so two
		// strings that share their first 16 bytes give the same key.
		byte[] arrayBData = new byte[16];
		byte[] arrayKyData = null;
		try {
			arrayKyData = ky16.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();;
		}
		
	    for (int i=0;i<arrayKyData.length;i++) {
	        if (i>=16) {
	            break;
	        }
	        arrayBData[i] = arrayKyData[i];
	    }
	         
	    key = new SecretKeySpec(arrayBData,"AES");		
	    
	    	    
	} // end of constructor
	
	public boolean encryptFile(String fileFrom, String fileTo) { // 加密文件
											
		boolean b = true;
		
		try {
			
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);  ///此处模式选此项
			FileInputStream fis = new FileInputStream(new File(fileFrom));			
			FileOutputStream fos = new FileOutputStream(new File(fileTo));
					
			CipherOutputStream cos = new CipherOutputStream(fos,cipher);		
			byte b1[] = new byte[1024] ;
			int i=0;
			while((i = fis.read(b1))>0){
				cos.write(b1,0,i);
			}
						
			cos.flush();
			// Closing the cipher output stream completes the cipher and writes its last block, so
			// the output file is whole only after this call.
			cos.close();			
			fos.close();			
			fis.close();							
			
		} catch (Exception e) {
			
			b = false;
			lastError = e.getMessage();
			Log.e(logTag, "enCode:"+e.getMessage());
		}
		
		return b;
	} // end of encryptFile
	
	public boolean decryptFile(String fileFrom, String fileTo) { // 解密文件
		
		boolean b = false;
		try {
			
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			
			FileInputStream fis = new FileInputStream(new File(fileFrom));	
			CipherInputStream cipherInputStream = new CipherInputStream(fis,cipher);
			FileOutputStream fOut = new FileOutputStream(new File(fileTo));
			byte[] buf = new byte[1024];
			int len;		
			while ((len=cipherInputStream.read(buf)) > 0) {
				fOut.write(buf, 0, len);
			}
			
			fOut.flush();
			fOut.close();
			cipherInputStream.close();
			fis.close();
			
			// Only a run that reaches this point returns true; any exception keeps the false
			// default.
			b = true;
		} catch (Exception e) {
		
			lastError = e.getMessage();
			Log.e(logTag, "deCode:"+e.getMessage());
			
		}
		
		return b;
		
	} // end of decryptFile	

} // end of class
