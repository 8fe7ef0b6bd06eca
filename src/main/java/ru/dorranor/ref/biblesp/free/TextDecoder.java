package ru.dorranor.ref.biblesp.free;

import java.io.UnsupportedEncodingException;

public class TextDecoder {
	
	// Key placeholders: two 1024-byte XOR masks and a permutation of 0..1023
	byte[] postMask = new byte[1024];
	byte[] preMask  = new byte[1024];
	int[] permutation = new int[1024];

	/**
	 * Decodes in place, overwriting the caller's array.
	 */
	public String decode(byte[] bytes)
	{		
		int block_s;
		int block_n;
		int ss_size = 1024;
		int m;
		int k;
		byte t;
		int n2;
		int l;
		int o_offset;
		byte[] strip;
		String output;
		
		int l_bytes = bytes.length;		
		int[] rand_for_block = new int[ss_size];		
	
		// first XOR pass: byte k-1 is masked with preMask[k mod 1024]
		for (k=1;k<=l_bytes;k++) {				
			for(n2=k;n2>=ss_size;n2=n2-ss_size);
			byte inputByte = bytes[k-1];
			byte maskByte = preMask[n2];
			int bitByte = inputByte ^ maskByte;
			bytes[k-1] = (byte) (bitByte);
		}
		
		// undo the per-block shuffle
		for (k=0;(k < l_bytes);k=k+ss_size) {					
			
			block_n = l_bytes - k;
			if (block_n>ss_size)
				block_n=ss_size;
			
			l=0;
			for(n2=0;n2<=(ss_size-1);n2++) {
				// A short last block keeps only permutation entries below its length, in their
				// original order.
				if (permutation[n2] < block_n) {
					rand_for_block[l] = permutation[n2];							
					l++;
				}
			}
			block_n--;		
			// Swaps run from the last index down, undoing them in reverse order.
			for(n2=block_n;n2>=0;n2--) {
				t = bytes[n2+k];
				bytes[n2+k] = bytes[rand_for_block[n2]+k];
				bytes[rand_for_block[n2]+k] = t;			
			}			
		}
		
		// second XOR pass: byte k-1 is masked with postMask[k mod 1024]
		for (k=1;k<=l_bytes;k++) {
			for(n2=k;n2>=ss_size;n2=n2-ss_size);
			byte a = bytes[k-1];
			byte b = postMask[n2];
			int out = a ^ b;
			bytes[k-1] = (byte) (out);
		}
				
		// drop the last 24 bytes of every block
		strip = new byte[l_bytes-(24+24*(int)Math.floor((l_bytes-1)/ss_size))];			
		for(m=0,l=0;m < l_bytes;m++) {
		
			block_s = (int)Math.floor(m/ss_size)*ss_size;
			block_n = l_bytes-block_s;
			if (block_n > ss_size)
				block_n = ss_size;

			o_offset = m-block_s;

			if (o_offset < (block_n-24)) {
				strip[l] = bytes[m];
				l++;
			}
		}	

		output = "error while decoding";
		try {
			output = new String(strip, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
        
		return output;
	}
}
