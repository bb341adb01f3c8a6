/*
 * Reads the leading fields of an H.264 sequence parameter set to get the picture size. parse
 * strips emulation prevention bytes with unescape first. It then walks the fields in stream order
 * through a BitReader, skipping each value it does not keep, because every field's position
 * depends on the ones before it.
 */
package com.evrovex.android.mobile.seat;

/**
 * 解析H.264的序列参数集(SPS), as far as the picture size in macroblocks.
 * The input is one SPS NAL unit without its start code; the NAL header byte is skipped when it is
 * there, and emulation prevention bytes (00 00 03) are removed before the bits are read.
 */
public class H264SPSParser {

	public static SpsFrame parse(byte[] sps) {
		BitReader r = new BitReader(unescape(sps));
		// The header is recognized by nal_unit_type 7 with the forbidden bit clear; other input is
		// read as starting at profile_idc.
		if (sps.length > 0 && (sps[0] & 0x1f) == 7 && (sps[0] & 0x80) == 0) {
			r.readBits(8); // nal header
		}
		SpsFrame frame = new SpsFrame();
		int profileIdc = r.readBits(8);
		r.readBits(8); // constraint_set flags, reserved_zero_2bits
		r.readBits(8); // level_idc
		r.readUE(); // seq_parameter_set_id
		// Only these profiles carry the chroma and scaling fields; for the others the next field
		// is log2_max_frame_num_minus4.
		if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244 || profileIdc == 44
				|| profileIdc == 83 || profileIdc == 86 || profileIdc == 118 || profileIdc == 128 || profileIdc == 138
				|| profileIdc == 139 || profileIdc == 134 || profileIdc == 135) {
			int chromaFormatIdc = r.readUE();
			if (chromaFormatIdc == 3) {
				r.readBits(1); // separate_colour_plane_flag
			}
			r.readUE(); // bit_depth_luma_minus8
			r.readUE(); // bit_depth_chroma_minus8
			r.readBits(1); // qpprime_y_zero_transform_bypass_flag
			if (r.readBits(1) == 1) { // seq_scaling_matrix_present_flag
				// Lists 0 to 5 are 4x4 with 16 entries, the rest 8x8 with 64.
				int count = chromaFormatIdc != 3 ? 8 : 12;
				for (int i = 0; i < count; i++) {
					if (r.readBits(1) == 1) { // seq_scaling_list_present_flag[i]
						skipScalingList(r, i < 6 ? 16 : 64);
					}
				}
			}
		}
		r.readUE(); // log2_max_frame_num_minus4
		int picOrderCntType = r.readUE();
		if (picOrderCntType == 0) {
			r.readUE(); // log2_max_pic_order_cnt_lsb_minus4
		} else if (picOrderCntType == 1) {
			r.readBits(1); // delta_pic_order_always_zero_flag
			r.readSE(); // offset_for_non_ref_pic
			r.readSE(); // offset_for_top_to_bottom_field
			int cycle = r.readUE();
			for (int i = 0; i < cycle; i++) {
				r.readSE(); // offset_for_ref_frame[i]
			}
		}
		r.readUE(); // max_num_ref_frames
		r.readBits(1); // gaps_in_frame_num_value_allowed_flag
		// Width in pixels is (value + 1) * 16; the height is in map units, and parsing stops
		// before frame_mbs_only_flag, which decides whether a map unit is one or two macroblock
		// rows.
		frame.pic_width_in_mbs_minus_1 = r.readUE();
		frame.pic_height_in_map_units_minus_1 = r.readUE();
		return frame;
	}

	private static void skipScalingList(BitReader r, int size) {
		int lastScale = 8;
		int nextScale = 8;
		// Bits are read only while nextScale is nonzero; delta -8 from lastScale 8 gives (8 - 8 +
		// 256) % 256 = 0, after which the rest of the list reads no bits.
		for (int j = 0; j < size; j++) {
			if (nextScale != 0) {
				int deltaScale = r.readSE();
				nextScale = (lastScale + deltaScale + 256) % 256;
			}
			lastScale = nextScale == 0 ? lastScale : nextScale;
		}
	}

	// 去掉防竞争字节: 00 00 03 -> 00 00
	private static byte[] unescape(byte[] data) {
		byte[] out = new byte[data.length];
		int n = 0;
		int zeros = 0;
		for (byte b : data) {
			// A 03 after two zeros is dropped and the count restarts, so 00 00 03 01 becomes 00 00
			// 01.
			if (zeros >= 2 && b == 3) {
				zeros = 0;
				continue;
			}
			out[n++] = b;
			zeros = b == 0 ? zeros + 1 : 0;
		}
		byte[] result = new byte[n];
		System.arraycopy(out, 0, result, 0, n);
		return result;
	}

	private static class BitReader {
		private final byte[] data;
		private int bitPos;

		BitReader(byte[] data) {
			this.data = data;
		}

		int readBits(int n) {
			int v = 0;
			for (int i = 0; i < n; i++) {
				int byteIndex = bitPos >> 3;
				if (byteIndex >= data.length) {
					throw new IllegalArgumentException("SPS data too short");
				}
				int bit = (data[byteIndex] >> (7 - (bitPos & 7))) & 1;
				v = (v << 1) | bit;
				bitPos++;
			}
			return v;
		}

		// 无符号指数哥伦布码
		int readUE() {
			int leadingZeros = 0;
			while (readBits(1) == 0) {
				leadingZeros++;
				if (leadingZeros > 31) {
					throw new IllegalArgumentException("Invalid Exp-Golomb code");
				}
			}
			if (leadingZeros == 0) {
				return 0;
			}
			// The value is 2^n - 1 plus the next n bits; for bits 00111, n is 2 and the suffix 3,
			// giving 6.
			return (int) ((1L << leadingZeros) - 1 + readBits(leadingZeros));
		}

		// 有符号指数哥伦布码
		int readSE() {
			int k = readUE();
			// Odd codes map to positive values and even codes to negative ones: 1, 2, 3, 4 give 1,
			// -1, 2, -2.
			return (k & 1) == 1 ? (k + 1) / 2 : -(k / 2);
		}
	}

	public static class SpsFrame {
		private int pic_width_in_mbs_minus_1;
		private int pic_height_in_map_units_minus_1;

		public int getPic_width_in_mbs_minus_1() {
			return pic_width_in_mbs_minus_1;
		}

		public int getPic_height_in_map_units_minus_1() {
			return pic_height_in_map_units_minus_1;
		}
	}
}
