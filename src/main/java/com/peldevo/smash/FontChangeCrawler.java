/*
 * Applies one font, loaded once from the app's assets by the constructor, to the text views of a
 * view tree. replaceFonts can then be called on any number of trees, and walks each one
 * depth-first.
 */
package com.peldevo.smash;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets one typeface, loaded from the assets, on every TextView under a view group.
 */
public class FontChangeCrawler {

	private Typeface typeface;

	public FontChangeCrawler(AssetManager assets, String fontFileName) {
		typeface = Typeface.createFromAsset(assets, fontFileName);
	}

	public void replaceFonts(ViewGroup viewTree) {
		for (int i = 0; i < viewTree.getChildCount(); i++) {
			View child = viewTree.getChildAt(i);
			// Recursing into groups reaches text views nested at any depth; a group with no
			// children ends its loop at once.
			if (child instanceof ViewGroup) {
				replaceFonts((ViewGroup) child);
			} else if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			}
		}
	}
}
