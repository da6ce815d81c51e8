import jagdx.IDirect3DBaseTexture;

abstract class RenderTarget {
    boolean lockable;
    EventTypeFive blendState;
    StateHolder stateHolder;
    BufferUsage usage;
    D3DRenderer renderer;
    /** The toolkit again, under the name the texture classes use. */
    D3DRenderer context;
    /** True when the driver builds the mipmap chain (usage 1024). */
    boolean autoMipmap;
    TextureFilter filter;

    RenderTarget(D3DRenderer renderer, StateHolder stateHolder, BufferUsage usage, boolean lockable, int extra) {
        // Keeps the default blend state until setBlendState replaces it.
        this.blendState = ClientState.defaultBlendState;
        this.renderer = renderer;
        this.context = renderer;
        this.autoMipmap = lockable;
        this.lockable = lockable;
        this.stateHolder = stateHolder;
        this.usage = usage;
    }

    IDirect3DBaseTexture createBaseTexture(int code) {
        return getBaseTexture(code);
    }

    /** The device texture; only guard 13367 answers it, any other guard gets null. */
    abstract IDirect3DBaseTexture getBaseTexture(int guard);

    /** Keeps the sampling filter for guard 13584; the toolkit applies it when it binds the texture. */
    void setFilter(TextureFilter filter, int guard) {
        if (guard == 13584) {
            this.filter = filter;
        }
    }

    void setBlendState(EventTypeFive blendState, int code) {
        this.blendState = blendState;
        // Any code other than 13584 also calls createBaseTexture, and its result is discarded.
        if(code != 13584) {
            this.createBaseTexture(91);
        }
    }
}
