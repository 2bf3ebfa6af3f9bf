/*
 * Renders SVG text into an in-memory BufferedImage by extending Batik's ImageTranscoder. The base
 * class calls createImage for an ARGB canvas, paints the document into it, then hands it to
 * writeImage, which only stores it in a field instead of encoding it. The static loadImage helpers
 * each make a fresh transcoder, run transcode and read the stored image back.
 */
package org.milebex.batik.transcoder.image;

import java.awt.image.BufferedImage;
import java.io.StringReader;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;

/**
 * Transcodes SVG into an in-memory BufferedImage instead of writing it out.
 */
public class BufferedImageTranscoder extends ImageTranscoder {

    /**
     * Null until a transcode has reached writeImage.
     */
    private BufferedImage img = null;

    @Override
    public BufferedImage createImage(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    @Override
    public void writeImage(BufferedImage img, TranscoderOutput output) {
        this.img = img;
    }

    public BufferedImage getBufferedImage() {
        return img;
    }

    public static BufferedImage loadImage(String svg) throws TranscoderException {
        BufferedImageTranscoder t = new BufferedImageTranscoder();
        // A null output is accepted here only because writeImage never uses its output argument.
        t.transcode(new TranscoderInput(new StringReader(svg)), null);
        return t.getBufferedImage();
    }

    public static BufferedImage loadImage(String svg, float width, float height) throws TranscoderException {
        BufferedImageTranscoder t = new BufferedImageTranscoder();
        // The size hints are inherited keys that this ImageTranscoder subclass reads too, even
        // though they are reached through PNGTranscoder.
        t.addTranscodingHint(PNGTranscoder.KEY_WIDTH, width);
        t.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, height);
        t.transcode(new TranscoderInput(new StringReader(svg)), null);
        return t.getBufferedImage();
    }
}
