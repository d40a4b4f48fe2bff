package com.product.utilities;

/**
 * Builders of the letter avatars shown in the lists.
 */
public class ImageShapeUtiliites {

	public ImageShapeUtiliites() {
	}

	/** @return a builder of round letter avatars. */
	public TextDrawable.IBuilder initTextDrawableRound() {
		return TextDrawable.builderRound();
	}
}
