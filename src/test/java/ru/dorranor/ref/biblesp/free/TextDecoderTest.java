/*
 * Round-trips UTF-8 text through a test-side inverse of TextDecoder.decode, using patterned masks
 * and a permutation so both full and short blocks get checked.
 */
package ru.dorranor.ref.biblesp.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TextDecoderTest {

	// decode's steps run backwards: pad every 1000 bytes with 24, XOR postMask, shuffle, XOR preMask
	static byte[] encode(TextDecoder d, byte[] text)
	{
		// Each started 1000 text bytes gets a 24-byte gap, so 1600 bytes become 1648.
		int size = text.length + 24 * ((text.length + 999) / 1000);
		byte[] b = new byte[size];
		for (int i = 0; i < text.length; i++)
			b[i + i / 1000 * 24] = text[i];
		for (int i = 0; i < size; i++)
			b[i] ^= d.postMask[(i + 1) % 1024];
		for (int k = 0; k < size; k += 1024) {
			int n = Math.min(1024, size - k), l = 0;
			int[] r = new int[n];
			// A short last block keeps only the permutation entries below its length, in order.
			for (int p : d.permutation)
				if (p < n)
					r[l++] = p;
			for (int j = 0; j < n; j++) {
				byte t = b[k + j];
				b[k + j] = b[k + r[j]];
				b[k + r[j]] = t;
			}
		}
		for (int i = 0; i < size; i++)
			b[i] ^= d.preMask[(i + 1) % 1024];
		return b;
	}

	@Test
	public void decodesAFullAndAShortBlock()
	{
		TextDecoder d = new TextDecoder();
		for (int i = 0; i < 1024; i++) {
			d.preMask[i] = (byte) i;
			d.postMask[i] = (byte) (i * 7);
			// Since 5 is odd, every index appears exactly once.
			d.permutation[i] = (i * 5 + 3) % 1024;
		}
		// 20 UTF-8 bytes × 80 = 1600, giving blocks of 1024 and 624.
		String text = "¿Año? ñandú, á ".repeat(80);
		assertEquals(text, d.decode(encode(d, text.getBytes(StandardCharsets.UTF_8))));
	}
}
