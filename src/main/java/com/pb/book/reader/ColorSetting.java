/*
 * Immutable colour scheme of the reader page: background, header, title, body, comment,
 * secondary, panel and hint colours, the background texture and the reload button background.
 */
package com.pb.book.reader;

public class ColorSetting {
    public final int backgroundColor, textColor, titleColor, bodyColor, commentColor, secondaryColor, panelColor,
            backgroundTextureRes, reloadButtonBackground, hintColor;

    public ColorSetting(int backgroundColor, int textColor, int titleColor, int bodyColor, int commentColor,
                        int secondaryColor, int panelColor, int backgroundTextureRes, int reloadButtonBackground,
                        int hintColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.titleColor = titleColor;
        this.bodyColor = bodyColor;
        this.commentColor = commentColor;
        this.secondaryColor = secondaryColor;
        this.panelColor = panelColor;
        this.backgroundTextureRes = backgroundTextureRes;
        this.reloadButtonBackground = reloadButtonBackground;
        this.hintColor = hintColor;
    }


}
