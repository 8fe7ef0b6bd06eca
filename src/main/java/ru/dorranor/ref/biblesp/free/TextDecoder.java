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
		int blockStart;
		int blockLength;
		int blockSize = 1024;
		int m;
		int k;
		byte t;
		int n2;
		int l;
		int offset;
		byte[] strip;
		String output;
		
		int length = bytes.length;		
		int[] blockPermutation = new int[blockSize];		
	
		// first XOR pass: byte k-1 is masked with preMask[k mod 1024]
		for (k=1;k<=length;k++) {				
			for(n2=k;n2>=blockSize;n2=n2-blockSize);
			bytes[k-1] ^= preMask[n2];
		}
		
		// undo the per-block shuffle
		for (k=0;(k < length);k=k+blockSize) {					
			
			blockLength = length - k;
			if (blockLength>blockSize)
				blockLength=blockSize;
			
			l=0;
			for(n2=0;n2<=(blockSize-1);n2++) {
				// A short last block keeps only permutation entries below its length, in their
				// original order.
				if (permutation[n2] < blockLength) {
					blockPermutation[l] = permutation[n2];							
					l++;
				}
			}
			blockLength--;		
			// Swaps run from the last index down, undoing them in reverse order.
			for(n2=blockLength;n2>=0;n2--) {
				t = bytes[n2+k];
				bytes[n2+k] = bytes[blockPermutation[n2]+k];
				bytes[blockPermutation[n2]+k] = t;			
			}			
		}
		
		// second XOR pass: byte k-1 is masked with postMask[k mod 1024]
		for (k=1;k<=length;k++) {
			for(n2=k;n2>=blockSize;n2=n2-blockSize);
			bytes[k-1] ^= postMask[n2];
		}
				
		// drop the last 24 bytes of every block
		strip = new byte[length-(24+24*(int)Math.floor((length-1)/blockSize))];			
		for(m=0,l=0;m < length;m++) {
		
			blockStart = (int)Math.floor(m/blockSize)*blockSize;
			blockLength = length-blockStart;
			if (blockLength > blockSize)
				blockLength = blockSize;

			offset = m-blockStart;

			if (offset < (blockLength-24)) {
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
