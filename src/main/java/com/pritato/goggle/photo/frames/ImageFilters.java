package com.pritato.goggle.photo.frames;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * The filters of the editor's filter strip. Each returns a new bitmap of the source's size and
 * leaves the source as it was; alpha is kept unless the filter makes pixels transparent.
 */
public class ImageFilters {

	private interface PixelRule {
		int apply(int a, int r, int g, int b);
	}

	public Bitmap smooth(Bitmap src) {
		return convolve(src, new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, 9, 0);
	}

	/** A sharpen: each pixel less the mean of its neighbours. */
	public Bitmap meanRemove(Bitmap src) {
		return convolve(src, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	public Bitmap emboss(Bitmap src) {
		return convolve(src, new int[] { -1, 0, -1, 0, 4, 0, -1, 0, -1 }, 1, 127);
	}

	public Bitmap engrave(Bitmap src) {
		return convolve(src, new int[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	public Bitmap gamma(Bitmap src) {
		return map(src, (a, r, g, b) -> argb(a, gamma(r), gamma(g), gamma(b)));
	}

	public Bitmap brightness(Bitmap src) {
		return map(src, (a, r, g, b) -> argb(a, r + 50, g + 50, b + 50));
	}

	public Bitmap contrast(Bitmap src) {
		return map(src, (a, r, g, b) -> argb(a, contrast(r), contrast(g), contrast(b)));
	}

	/** Doubles each channel's distance from the pixel's grey level. */
	public Bitmap saturation(Bitmap src) {
		return map(src, (a, r, g, b) -> {
			int grey = grey(r, g, b);
			return argb(a, grey + 2 * (r - grey), grey + 2 * (g - grey), grey + 2 * (b - grey));
		});
	}

	/** Blends each pixel 30% towards magenta. */
	public Bitmap tint(Bitmap src) {
		return map(src, (a, r, g, b) -> argb(a, r + (255 - r) * 3 / 10, g * 7 / 10, b + (255 - b) * 3 / 10));
	}

	public Bitmap grayscale(Bitmap src) {
		return map(src, (a, r, g, b) -> {
			int grey = grey(r, g, b);
			return argb(a, grey, grey, grey);
		});
	}

	public Bitmap invert(Bitmap src) {
		return map(src, (a, r, g, b) -> argb(a, 255 - r, 255 - g, 255 - b));
	}

	/** Each pixel's grey level times the factor of each channel. */
	public Bitmap sepiaTone(Bitmap src, double red, double green, double blue) {
		return map(src, (a, r, g, b) -> {
			int grey = grey(r, g, b);
			return argb(a, (int) (grey * red), (int) (grey * green), (int) (grey * blue));
		});
	}

	/** Masks each pixel's channels by those of the colour. */
	public Bitmap shading(Bitmap src, int color) {
		return map(src, (a, r, g, b) -> argb(a, r, g, b) & (color | 0xFF000000));
	}

	public Bitmap colorDepth32(Bitmap src) {
		return map(src, (a, r, g, b) -> argb(a, r / 32 * 32, g / 32 * 32, b / 32 * 32));
	}

	/** White noise dots. */
	public Bitmap flea(Bitmap src) {
		return noise(src, 255);
	}

	/** Black noise dots. */
	public Bitmap black(Bitmap src) {
		return noise(src, 0);
	}

	/** Makes the pixels outside rounded corners of radius an eighth of the shorter side transparent. */
	public Bitmap roundCorner(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = pixels(src);
		float radius = Math.min(w, h) / 8f;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				float dx = Math.max(0, Math.max(radius - x - 0.5f, x + 0.5f - (w - radius)));
				float dy = Math.max(0, Math.max(radius - y - 0.5f, y + 0.5f - (h - radius)));
				if (dx * dx + dy * dy > radius * radius)
					pixels[y * w + x] = 0;
			}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/** A 3x3 convolution, the edge pixels repeated past the border. */
	private static Bitmap convolve(Bitmap src, int[] kernel, int factor, int offset) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = pixels(src), out = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int r = 0, g = 0, b = 0;
				for (int k = 0; k < 9; k++) {
					int p = in[clamp(y + k / 3 - 1, h - 1) * w + clamp(x + k % 3 - 1, w - 1)];
					r += kernel[k] * ((p >> 16) & 0xFF);
					g += kernel[k] * ((p >> 8) & 0xFF);
					b += kernel[k] * (p & 0xFF);
				}
				out[y * w + x] = argb(in[y * w + x] >>> 24, r / factor + offset, g / factor + offset,
						b / factor + offset);
			}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	/** About one pixel in twenty turns to the grey level given. */
	private static Bitmap noise(Bitmap src, int level) {
		final Random random = new Random();
		return map(src, (a, r, g, b) -> random.nextInt(20) == 0 ? argb(a, level, level, level) : argb(a, r, g, b));
	}

	private static Bitmap map(Bitmap src, PixelRule rule) {
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = rule.apply(p >>> 24, (p >> 16) & 0xFF, (p >> 8) & 0xFF, p & 0xFF);
		}
		return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
	}

	private static int[] pixels(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		return pixels;
	}

	private static int gamma(int v) {
		return (int) Math.round(255 * Math.pow(v / 255.0, 1 / 1.8));
	}

	private static int contrast(int v) {
		return (v - 128) * 3 / 2 + 128;
	}

	private static int grey(int r, int g, int b) {
		return (r * 299 + g * 587 + b * 114) / 1000;
	}

	private static int clamp(int v, int max) {
		return Math.max(0, Math.min(max, v));
	}

	private static int argb(int a, int r, int g, int b) {
		return a << 24 | clamp(r, 255) << 16 | clamp(g, 255) << 8 | clamp(b, 255);
	}
}
