/*
 * Runs each ImageFilters method on flat 32x32 bitmaps and compares the centre pixel (16, 16) with
 * values worked by hand. It then checks that convolutions keep a flat area flat, that corners go
 * transparent and that noise leaves only dots or the source colour.
 */
package com.pritato.goggle.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFiltersTest {
	private final ImageFilters filters = new ImageFilters();

	private static Bitmap filled(int color) {
		Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static void assertPixel(int r, int g, int b, Bitmap bitmap) {
		assertEquals(Color.rgb(r, g, b), bitmap.getPixel(16, 16));
	}

	@Test
	public void pixelRules() {
		Bitmap src = filled(Color.rgb(100, 150, 200));
		assertPixel(155, 105, 55, filters.invert(src));
		// Grey is (100 * 299 + 150 * 587 + 200 * 114) / 1000 = 140750 / 1000 = 140.
		assertPixel(140, 140, 140, filters.grayscale(src));
		assertPixel(100, 150, 0, filters.shading(src, Color.YELLOW));
		assertPixel(96, 128, 192, filters.colorDepth32(src));
		assertPixel(150, 200, 250, filters.brightness(src));
		assertPixel(86, 161, 236, filters.contrast(src));
		// Each channel moves to twice its distance from grey 140: 140 - 80 = 60, 140 + 20 = 160,
		// and 140 + 120 = 260 clamps to 255.
		assertPixel(60, 160, 255, filters.saturation(src));
		assertPixel(152, 190, 223, filters.gamma(src));
		assertPixel(146, 105, 216, filters.tint(src));
		// Grey 200 times 1.5 clamps to 255.
		assertPixel(255, 120, 24, filters.sepiaTone(filled(Color.rgb(200, 200, 200)), 1.5, 0.6, 0.12));
		assertPixel(100, 150, 200, src);
	}

	@Test
	public void convolutionsKeepAFlatAreaFlat() {
		Bitmap src = filled(Color.rgb(100, 150, 200));
		assertTrue(filters.smooth(src).sameAs(src));
		assertTrue(filters.meanRemove(src).sameAs(src));
		// The emboss and engrave kernels sum to 0, so a flat area gives just the offset, 127 or
		// 95. Smooth sums to 9 over a factor of 9 and meanRemove sums to 1, so both leave it
		// unchanged.
		assertTrue(filters.emboss(src).sameAs(filled(Color.rgb(127, 127, 127))));
		assertTrue(filters.engrave(src).sameAs(filled(Color.rgb(95, 95, 95))));
	}

	@Test
	public void roundCornersAreTransparent() {
		Bitmap round = filters.roundCorner(filled(Color.rgb(100, 150, 200)));
		// The radius is 32 / 8 = 4; at (0, 0), dx = dy = 3.5 and 3.5 * 3.5 * 2 = 24.5 > 16.
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(0, Color.alpha(round.getPixel(31, 31)));
		assertPixel(100, 150, 200, round);
	}

	@Test
	public void noiseTurnsSomePixelsWhiteOrBlack() {
		Bitmap src = filled(Color.rgb(100, 150, 200));
		assertNoise(filters.flea(src), Color.WHITE);
		assertNoise(filters.black(src), Color.BLACK);
	}

	private static void assertNoise(Bitmap noisy, int dot) {
		int dots = 0;
		for (int y = 0; y < 32; y++)
			for (int x = 0; x < 32; x++) {
				int pixel = noisy.getPixel(x, y);
				assertTrue(pixel == dot || pixel == Color.rgb(100, 150, 200));
				if (pixel == dot)
					dots++;
			}
		// Each pixel turns with chance 1/20, about 51 of 1024, so the 1 to 255 bounds leave wide
		// room for chance.
		assertTrue(dots > 0 && dots < 256);
	}
}
