package ch.seed.two.db;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the stored data: AES/CBC with a key derived from the key string by SHA-256. The
 * random IV is stored in front of the cipher text.
 */
final class Crypter
{
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/**
	 * The AES block size; the IV takes the first 16 bytes of each stored value.
	 */
	private static final int IV_SIZE = 16;

	private Crypter ()
	{
	}

	/**
	 * Turns a text into a key suffix: the hex SHA-256 of the text, the same on every run.
	 */
	public static String encrypt (String text_)
	{
		try
		{
			final StringBuilder sb = new StringBuilder();
			// The 32 digest bytes become 64 hex characters.
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text_.getBytes("UTF-8")))
			{
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static byte[] encrypt (String key_, byte[] data_) throws Exception
	{
		final byte[] iv = new byte[IV_SIZE];
		// A new IV on every call, so the same data encrypts differently on each save.
		new SecureRandom().nextBytes(iv);

		final byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key_, iv).doFinal(data_);
		// Layout is the 16-byte IV, then the cipher text. For example, 13 bytes of data pad to 16,
		// so 32 bytes are stored.
		final byte[] result = Arrays.copyOf(iv, IV_SIZE + encrypted.length);
		System.arraycopy(encrypted, 0, result, IV_SIZE, encrypted.length);
		return result;
	}

	public static byte[] decrypt (String key_, byte[] data_) throws Exception
	{
		// Data shorter than 16 bytes fails with an exception. A wrong key usually fails the
		// padding check.
		final byte[] iv = Arrays.copyOf(data_, IV_SIZE);
		return cipher(Cipher.DECRYPT_MODE, key_, iv).doFinal(data_, IV_SIZE, data_.length - IV_SIZE);
	}

	private static Cipher cipher (int mode_, String key_, byte[] iv_) throws Exception
	{
		// String.valueOf turns a null key into the text "null" instead of throwing.
		final byte[] key = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key_).getBytes("UTF-8"));
		final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode_, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv_));
		return cipher;
	}
}
