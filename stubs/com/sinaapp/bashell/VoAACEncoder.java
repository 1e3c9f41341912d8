// Stand-in for the native AAC encoder: no native library here, so Enc hands back a copy of
// the input PCM bytes unencoded.
package com.sinaapp.bashell;

public class VoAACEncoder {

	public void Init(int sampleRate, int bitRate, short channels, short adts) {
	}

	public byte[] Enc(byte[] input) {
		byte[] out = new byte[input.length];
		System.arraycopy(input, 0, out, 0, input.length);
		return out;
	}

	public void Uninit() {
	}
}
