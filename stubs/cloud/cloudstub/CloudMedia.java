/*
 * The cloud stand-in (not the real cloud service): its lane cameras (snapshot, H.264 stream) and
 * its upgrade package.
 */
package cloudstub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The cloud stand-in (not the real cloud): what its cameras and its upgrade server give. A lane
 * camera's snapshot is a small generated JPEG; its live stream is raw H.264 (Annex B, start code
 * 00 00 00 01) written here bit by bit: a Baseline SPS and PPS, IDR pictures of I_PCM macroblocks
 * (the picture's samples as they are, no encoder needed) and P pictures whose macroblocks are all
 * skipped. The upgrade package is a small zip.
 */
public class CloudMedia {

	static final int WIDTH_MBS = 20;
	static final int HEIGHT_MBS = 15;

	/** A lane's colour, so that two lanes' pictures tell apart. */
	static Color laneColor(String parkId, String laneNo) {
		int h = (String.valueOf(parkId) + "/" + laneNo).hashCode() * 0x9e3779b1;
		return Color.getHSBColor((h >>> 24) / 256f, 0.55f, 0.75f);
	}

	static byte[] snapshotJpeg(String parkId, String laneNo, long time) throws IOException {
		BufferedImage img = new BufferedImage(WIDTH_MBS * 16, HEIGHT_MBS * 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(laneColor(parkId, laneNo));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		// a car at the barrier
		g.setColor(Color.DARK_GRAY);
		g.fillRect(90, 120, 140, 70);
		g.setColor(Color.WHITE);
		g.fillRect(130, 170, 60, 16);
		try {
			g.setColor(Color.WHITE);
			g.drawString(parkId + " / " + laneNo + "  " + CloudState.format(time), 10, 20);
		} catch (Throwable e) {
			// no font in this JVM: the picture goes without its caption
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	static byte[] upgradePackage(String fileName, String version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			ZipEntry entry = new ZipEntry("version.txt");
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write((fileName + " " + version + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	static int crc(byte[] bytes) {
		CRC32 crc = new CRC32();
		crc.update(bytes, 0, bytes.length);
		return (int) crc.getValue();
	}

	/**
	 * Writes the lane's stream until stopped says so or the client goes: 10 pictures a second, a
	 * new IDR picture each second with a bar that moves.
	 */
	static void stream(OutputStream out, String parkId, String laneNo, BooleanSupplier stopped) throws IOException {
		out.write(nal(0x67, sps()));
		out.write(nal(0x68, pps()));
		Color color = laneColor(parkId, laneNo);
		int frame = 0;
		int idr = 0;
		while (!stopped.getAsBoolean()) {
			if (frame % 10 == 0) {
				out.write(nal(0x65, idrPicture(idr++ & 1, color, (frame / 10) % WIDTH_MBS)));
			} else {
				out.write(nal(0x41, skippedPicture(frame % 10)));
			}
			out.flush();
			frame++;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static byte[] sps() {
		Bits b = new Bits();
		b.u(8, 66); // profile_idc: Baseline
		b.u(8, 0xc0); // constraint_set0/1 flags
		b.u(8, 30); // level_idc 3.0
		b.ue(0); // seq_parameter_set_id
		b.ue(0); // log2_max_frame_num_minus4: frame_num has 4 bits
		b.ue(2); // pic_order_cnt_type
		b.ue(1); // max_num_ref_frames
		b.u(1, 0); // gaps_in_frame_num_value_allowed_flag
		b.ue(WIDTH_MBS - 1); // pic_width_in_mbs_minus1
		b.ue(HEIGHT_MBS - 1); // pic_height_in_map_units_minus1
		b.u(1, 1); // frame_mbs_only_flag
		b.u(1, 1); // direct_8x8_inference_flag
		b.u(1, 0); // frame_cropping_flag
		b.u(1, 0); // vui_parameters_present_flag
		return b.trailing();
	}

	static byte[] pps() {
		Bits b = new Bits();
		b.ue(0); // pic_parameter_set_id
		b.ue(0); // seq_parameter_set_id
		b.u(1, 0); // entropy_coding_mode_flag: CAVLC
		b.u(1, 0); // bottom_field_pic_order_in_frame_present_flag
		b.ue(0); // num_slice_groups_minus1
		b.ue(0); // num_ref_idx_l0_default_active_minus1
		b.ue(0); // num_ref_idx_l1_default_active_minus1
		b.u(1, 0); // weighted_pred_flag
		b.u(2, 0); // weighted_bipred_idc
		b.se(0); // pic_init_qp_minus26
		b.se(0); // pic_init_qs_minus26
		b.se(0); // chroma_qp_index_offset
		b.u(1, 0); // deblocking_filter_control_present_flag
		b.u(1, 0); // constrained_intra_pred_flag
		b.u(1, 0); // redundant_pic_cnt_present_flag
		return b.trailing();
	}

	/** An IDR picture, every macroblock I_PCM: the lane colour with a light bar at column barMb. */
	static byte[] idrPicture(int idrPicId, Color color, int barMb) {
		int[] yuv = yuv(color);
		int[] bar = yuv(Color.WHITE);
		Bits b = new Bits();
		b.ue(0); // first_mb_in_slice
		b.ue(7); // slice_type: I
		b.ue(0); // pic_parameter_set_id
		b.u(4, 0); // frame_num
		b.ue(idrPicId); // idr_pic_id
		b.u(1, 0); // no_output_of_prior_pics_flag
		b.u(1, 0); // long_term_reference_flag
		b.se(0); // slice_qp_delta
		for (int mb = 0; mb < WIDTH_MBS * HEIGHT_MBS; mb++) {
			int[] c = mb % WIDTH_MBS == barMb ? bar : yuv;
			b.ue(25); // mb_type: I_PCM
			b.align();
			for (int i = 0; i < 256; i++) {
				b.u(8, c[0]);
			}
			for (int i = 0; i < 64; i++) {
				b.u(8, c[1]);
			}
			for (int i = 0; i < 64; i++) {
				b.u(8, c[2]);
			}
		}
		return b.trailing();
	}

	/** A P picture with every macroblock skipped: the last picture again. */
	static byte[] skippedPicture(int frameNum) {
		Bits b = new Bits();
		b.ue(0); // first_mb_in_slice
		b.ue(5); // slice_type: P
		b.ue(0); // pic_parameter_set_id
		b.u(4, frameNum & 15); // frame_num
		b.u(1, 0); // num_ref_idx_active_override_flag
		b.u(1, 0); // ref_pic_list_modification_flag_l0
		b.u(1, 0); // adaptive_ref_pic_marking_mode_flag
		b.se(0); // slice_qp_delta
		b.ue(WIDTH_MBS * HEIGHT_MBS); // mb_skip_run
		return b.trailing();
	}

	/** BT.601 studio range: samples stay within 16..240, so none is 0. */
	private static int[] yuv(Color c) {
		double r = c.getRed() / 255.0;
		double g = c.getGreen() / 255.0;
		double bl = c.getBlue() / 255.0;
		int y = (int) Math.round(16 + 65.481 * r + 128.553 * g + 24.966 * bl);
		int u = (int) Math.round(128 - 37.797 * r - 74.203 * g + 112.0 * bl);
		int v = (int) Math.round(128 + 112.0 * r - 93.786 * g - 18.214 * bl);
		return new int[] { y, u, v };
	}

	/** Start code, NAL header and the payload with emulation prevention bytes. */
	static byte[] nal(int header, byte[] rbsp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(rbsp.length + 16);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(1);
		out.write(header);
		int zeros = 0;
		for (byte x : rbsp) {
			if (zeros >= 2 && (x & 0xff) <= 3) {
				out.write(3);
				zeros = 0;
			}
			out.write(x);
			zeros = x == 0 ? zeros + 1 : 0;
		}
		return out.toByteArray();
	}

	private static class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int cur;
		private int n;

		void u(int bits, int value) {
			for (int i = bits - 1; i >= 0; i--) {
				cur = (cur << 1) | ((value >>> i) & 1);
				if (++n == 8) {
					out.write(cur);
					cur = 0;
					n = 0;
				}
			}
		}

		void ue(int value) {
			int v = value + 1;
			int len = 32 - Integer.numberOfLeadingZeros(v);
			u(len - 1, 0);
			u(len, v);
		}

		void se(int value) {
			ue(value <= 0 ? -2 * value : 2 * value - 1);
		}

		void align() {
			while (n != 0) {
				u(1, 0);
			}
		}

		byte[] trailing() {
			u(1, 1);
			align();
			return out.toByteArray();
		}
	}
}
