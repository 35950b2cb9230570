/*
 * Applies the RC4 stream cipher. initState scrambles a 256-entry table using the key's characters.
 * xorStream then XORs the generated keystream into the data. encrypt builds fresh state from a
 * fixed built-in key on every call, so encrypting the output again restores the input. A null
 * input gives null.
 */
package com.alibaba.motu.tbrest.util;

public class Rc4Encryptor {
	private static class Rc4State {
		int sBox[] = new int[256];
		int iIndex;
		int jIndex;
	}

	/**
	 * The input array itself is overwritten and returned.
	 */
	public static byte[] encrypt(byte[] data) {
		return encryptWithKey(data, "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK");
	}

	private static byte[] encryptWithKey(byte[] data, String key) {
		if (data == null || key == null) {
			return null;
		}

		Rc4Encryptor.Rc4State state = initState(key);
		if (state != null) {
			return xorStream(data, state);
		}
		return null;
	}

	/**
	 * An empty key makes charAt(0) throw, which the catch turns into a null result.
	 */
	private static Rc4State initState(String key) {
		if (key == null) {
			return null;
		}

		Rc4State state = new Rc4State();
		for (int i = 0; i < 256; i++) {
			state.sBox[i] = i;
		}
		state.iIndex = 0;
		state.jIndex = 0;

		int j = 0;
		for (int i = 0, k = 0; i < 256; ++i) {
			try {
				// charAt yields a UTF-16 value, so a character above 255 is reduced only by the
				// modulo.
				j = (state.sBox[i] + key.charAt(k) + j) % 256;
				int nTemp = state.sBox[i];
				state.sBox[i] = state.sBox[j];
				state.sBox[j] = nTemp;
				k++;
				k = k % key.length();
			} catch (Exception e) {
				return null;
			}
		}

		return state;
	}

	/**
	 * Writes the indices back into state, so a second call with the same state would continue the
	 * keystream rather than restart it.
	 */
	private static byte[] xorStream(byte[] In, Rc4State state) {
		if (In == null || state == null) {
			return null;
		}

		int iIndex = state.iIndex;
		int jIndex = state.jIndex;

		for (int i = 0; i < In.length; ++i) {
			iIndex++;
			iIndex %= 256;
			jIndex = (state.sBox[iIndex] + jIndex) % 256;

			int nTemp = state.sBox[iIndex];
			state.sBox[iIndex] = state.sBox[jIndex];
			state.sBox[jIndex] = nTemp;
			int nIndex = (state.sBox[iIndex] + state.sBox[jIndex]) % 256;
			In[i] = (byte) (In[i] ^ state.sBox[nIndex]);
		}

		state.iIndex = iIndex;
		state.jIndex = jIndex;

		return In;
	}

}
