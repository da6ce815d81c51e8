import jagdx.IDirect3DBaseTexture;

abstract class RenderTarget {
    boolean lockable;
    EventTypeFive blendState;
    StateHolder stateHolder;
    BufferUsage usage;
    DirectXToolkit renderer;

    RenderTarget(DirectXToolkit renderer, StateHolder stateHolder, BufferUsage usage, boolean lockable, int extra) {
        // Keeps the default blend state until setBlendState replaces it.
        this.blendState = ClientState.defaultBlendState;
        this.renderer = renderer;
        this.lockable = lockable;
        this.stateHolder = stateHolder;
        this.usage = usage;
    }

    abstract IDirect3DBaseTexture createBaseTexture(int code);

    void setBlendState(EventTypeFive blendState, int code) {
        this.blendState = blendState;
        // Any code other than 13584 also calls createBaseTexture, and its result is discarded.
        if(code != 13584) {
            this.createBaseTexture(91);
        }
    }
}
