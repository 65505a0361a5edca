package video.render;

/** Exceção de codec causada por um {@link IllegalStateException}. */
public final class RendererStateException extends H.o_2 {

    /**
     * The codec info goes to the superclass with the IllegalStateException as cause.
     */
    public RendererStateException(IllegalStateException cause, H.p_2 codecInfo) {
        super(cause, codecInfo);
    }
}
