package video.render;

/** Exceção de codec causada por um {@link IllegalStateException}. */
public final class RendererStateException extends com.google.android.exoplayer2.mediacodec.MediaCodecDecoderException {

    /**
     * The codec info goes to the superclass with the IllegalStateException as cause.
     */
    public RendererStateException(IllegalStateException cause, com.google.android.exoplayer2.mediacodec.MediaCodecInfo codecInfo) {
        super(cause, codecInfo);
    }
}
