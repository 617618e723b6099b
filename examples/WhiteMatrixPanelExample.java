// Example: what a sketch does with a 16x8 panel on device 0, as a plain program.
import com.talrito.serial.WhiteMatrixPanel;

import processing.core.PImage;

public class WhiteMatrixPanelExample {
	
	public static void main(String[] args) throws InterruptedException {
		System.out.println(WhiteMatrixPanel.list().length + " device(s) found");
		WhiteMatrixPanel panel = new WhiteMatrixPanel(0, 16, 8);
		PImage ramp = new PImage(16, 8);
		for (int i = 0; i < ramp.pixels.length; i++) {
			// Column x gets grey 16 * x, so each row ramps from 0 at the left to 240.
			int grey = i % 16 * 16;
			ramp.pixels[i] = grey << 16 | grey << 8 | grey;
		}
		panel.set(ramp);
		Thread.sleep(1000);
		panel.close();
	}
}
