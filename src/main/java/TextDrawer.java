import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws the game's text in one font, a style being the colour; x is the centre of the text
public final class TextDrawer
{
	static final int NORMAL = 0xFFFFFF;
	static final int HIGHLIGHT = 0xFFCC00;
	static final int MUTED = 0x808080;
	static final int SELECTED = 0xCC0000;

	static int pauseStyle = 0x000000;
	static int scoreStyle = 0x000000;

	static Font font;

	static void init()
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	static void drawText(Graphics g, String text, int x, int y, int anchor, int style)
	{
		drawText(g, text, x, y, anchor, 0, style);
	}

	static void drawString(Graphics g, String text, int x, int y, int anchor, int style)
	{
		drawText(g, text, x, y, anchor, 0, style);
	}

	// shift moves the text right by that many pixels
	static void drawText(Graphics g, String text, int x, int y, int anchor, int shift, int style)
	{
		g.setFont(font);
		g.setColor(style);
		// Centring assumes a LEFT anchor: a 40-pixel text at x 64 starts at 44. An HCENTER anchor
		// would move it a further half width to the left.
		g.drawString(text, x + shift - font.stringWidth(text) / 2, y, anchor);
	}
}
