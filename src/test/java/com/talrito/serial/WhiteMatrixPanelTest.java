/*
 * Checks WhiteMatrixPanel by reading back what it writes to devices, which are the files named in
 * ftd2xx.devices. Each test opens a panel on its own device index, lets it run, closes it and
 * inspects that file. lastFrame requires the output to be whole 137-byte frames, at least two of
 * them, each opening with HEADER, and returns the last frame.
 */
package com.talrito.serial;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PImage;

public class WhiteMatrixPanelTest {
	
	/**
	 * Nine header bytes plus one byte for each pixel of a 16x8 panel make up the 137-byte frame.
	 */
	private static final byte[] HEADER = {(byte) 0xFF, 0, 0, 1, 0, 0, 0, 0, 0};
	
	// The panel reads the device list once: one file for each panel opened here.
	@BeforeClass
	public static void attach() {
		System.setProperty("ftd2xx.devices", "target/d0,target/d1,target/d2,target/d3");
	}
	
	private static byte[] lastFrame(WhiteMatrixPanel panel, int device) throws Exception {
		// Waiting lets the panel resend, which is why at least two frames are required below.
		Thread.sleep(100);
		panel.close();
		byte[] sent = Files.readAllBytes(new File("target/d" + device).toPath());
		assertTrue(sent.length >= 2 * 137);
		assertEquals(0, sent.length % 137);
		byte[] frame = Arrays.copyOfRange(sent, sent.length - 137, sent.length);
		assertArrayEquals(HEADER, Arrays.copyOf(frame, 9));
		return frame;
	}
	
	@Test
	public void openResendsWholeFrames() throws Exception {
		assertArrayEquals(new byte[128], Arrays.copyOfRange(lastFrame(new WhiteMatrixPanel(0, 16, 8), 0), 9, 137));
	}
	
	@Test
	public void setSendsAverageRotated() throws Exception {
		WhiteMatrixPanel panel = new WhiteMatrixPanel(1, 16, 8);
		PImage image = new PImage(16, 8);
		// Red is twice green and blue is zero, so the average of pixel i is (2i + i + 0) / 3 = i.
		for (int i = 1; i < 128; i++) {
			image.pixels[i] = 2 * i << 16 | i << 8;
		}
		image.pixels[0] = 0xFFFFFFFF;
		panel.set(image);
		byte[] frame = lastFrame(panel, 1);
		for (int i = 0; i < 128; i++) {
			// Pixel 17, in row 1 and column 1, is expected at byte 9 + (15 - 1) * 8 + 1 = 122.
			assertEquals(i == 0 ? 254 : i, frame[9 + (15 - i % 16) * 8 + i / 16] & 0xFF);
		}
	}
	
	@Test
	public void clearZeroesPixels() throws Exception {
		WhiteMatrixPanel panel = new WhiteMatrixPanel(2, 16, 8);
		PImage image = new PImage(16, 8);
		Arrays.fill(image.pixels, 0x808080);
		panel.set(image);
		panel.clear();
		assertArrayEquals(new byte[128], Arrays.copyOfRange(lastFrame(panel, 2), 9, 137));
	}
	
	@Test
	public void closeStopsSending() throws Exception {
		WhiteMatrixPanel panel = new WhiteMatrixPanel(3, 16, 8);
		lastFrame(panel, 3);
		long sent = new File("target/d3").length();
		Thread.sleep(100);
		assertEquals(sent, new File("target/d3").length());
	}
	
	@Test
	public void listGivesAttachedDevices() {
		assertEquals(4, WhiteMatrixPanel.list().length);
	}
	
	@Test
	public void greyLevels() {
		// (0x33 + 0x66 + 0x99) / 3 = (51 + 102 + 153) / 3 = 102.
		assertEquals(102, WhiteMatrixPanel.average(0x336699));
		assertEquals(92, WhiteMatrixPanel.lumma(0x336699));
	}
	
	@Test
	public void noDeviceAndSmallerImageThrowNothing() {
		// Index 4 is past the four files listed, so no device is attached.
		WhiteMatrixPanel panel = new WhiteMatrixPanel(4, 16, 8);
		panel.sendBytes();
		panel.set(new PImage(8, 4));
		panel.close();
	}
}
