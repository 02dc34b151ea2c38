/*
 * Keeps one shared instance that makes sure RuntimeEnv holds a random 32-character key, and uses
 * the second half of that key as the AES128 password for the stored email address and email
 * password. getInstance must be called first, because it sets runtimeEnv and creates the key.
 * Later calls ignore their context. Setters encrypt before storing and getters decrypt after
 * reading, so values written through this class are stored as ciphertext.
 */
package com.jaltato.thinkwarecloud.cn.util;

import android.content.Context;

import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public class SecurityKeyGenerator {

  private final String ALPHABET                  = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
  private final int    KEY_LENGTH                = 32;
  /**
   * 32 / 2 = 16, so getSecureKey uses characters 16 to 31 of the stored key, a 16-character
   * password.
   */
  private final int    SECURE_KEY_OFFSET         = KEY_LENGTH/2;

  private static SecurityKeyGenerator instance   = null;
  private RuntimeEnv                  runtimeEnv = null;
  private Random                      random     = null;
 
  public SecurityKeyGenerator () {
    random = new SecureRandom();
  }

  private int randomIndex() {
    int index = random.nextInt(ALPHABET.length());
    if (index - 1 != -1) {
      return (index-1);
    }
    return index;
  }

  private String generateRandomKey() {
    // Builds KEY_LENGTH (32) characters, each picked from ALPHABET at a random index.
    StringBuffer sb = new StringBuffer();
    for (int i=0; i<KEY_LENGTH; i++) {
      int index = randomIndex();
      sb.append(ALPHABET.charAt(index));
    }
    return sb.toString();
  }

  private void ensureSecurityKey() {
    String securityKey = runtimeEnv.getSecurityKey();
    // A saved non-empty key is kept, so values encrypted on earlier runs can still be decrypted; a
    // new key is made only when the stored one is empty.
    if (!securityKey.isEmpty()) {
      return;
    }
    runtimeEnv.setSecurityKey(generateRandomKey());
  }


  /**
   * AES128 패스워드로 사용될 문자열을 가져옵니다.
   * @return AES128 패스워드로 사용될 문자열
   */
  public String getSecureKey () {
    // A stored key shorter than 16 characters would make substring throw
    // StringIndexOutOfBoundsException.
    return runtimeEnv.getSecurityKey().substring(SECURE_KEY_OFFSET);
  }

  public static SecurityKeyGenerator getInstance (Context context) {
    if (instance == null) {
      instance = new SecurityKeyGenerator ();
      // runtimeEnv must be set before ensureSecurityKey, which reads and writes the key through
      // it.
      instance.runtimeEnv = RuntimeEnv.getInstance(context);
      instance.ensureSecurityKey();
    }
    return instance;
  }



  /**
   * 사용자이메일정보를 복호화하여 가져옵니다.
   */
  public String getEmail (){
      String email = runtimeEnv.getEmailId();
      // Decrypts with the same derived key that setEmail used to encrypt, so the pair only works
      // while the stored key is unchanged.
      return AES128.Decrypt(email, getSecureKey());
  }


  /**
   * 이메일을 암호화하여 저장합니다.
   */
  public void setEmail (String email){
    // Encrypt
    runtimeEnv.setEmailId(AES128.Encrypt(email, getSecureKey()));
  }


  /**
   * 사용자 이메일비밀번호를 가져옵니다.
   */
  public String getEmailPassword (){
      String ePassword = runtimeEnv.getEmailPasswrod();
      return AES128.Decrypt(ePassword, getSecureKey());
  }


  /**
   * 이메일비밀번호정보를 설정합니다.
   * @param epassword
   */
  public void setEmailPassword (String epassword){
      runtimeEnv.setEmailPassword(AES128.Encrypt(epassword, getSecureKey()));
  }




    /**
     * 사용자 이메일 아뒤와 이메일비밀번호를 동시에 가져옵니다.
     */
    public HashMap<String,String> getEmainAndPassword (){
        // The map keys are exactly "email" and "emailpasswrod", spelled as here; callers must use
        // these strings to read the values.
        HashMap<String, String> map = new HashMap<String, String>();
        String email = runtimeEnv.getEmailId();
        String password = runtimeEnv.getEmailPasswrod();
        map.put("email", AES128.Decrypt(email, getSecureKey()));
        map.put("emailpasswrod", AES128.Decrypt(password, getSecureKey()));

        return map;
    }

    public void setEmailAndPassword(String email, String password) {
        // Both values are encrypted with the same derived key and stored through RuntimeEnv.
        runtimeEnv.setEmailId(AES128.Encrypt(email, getSecureKey()));
        runtimeEnv.setEmailPassword(AES128.Encrypt(password, getSecureKey()));
    }

}
