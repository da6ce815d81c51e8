import java.io.IOException;

/**
 * Reads video data from the group cache. File resourceId lists page file ids, and those page files
 * are joined in order to form the stream.
 */
final class CacheTheoraDecoder extends TheoraDecoder
  {

  private GroupCache groupCache;
  private int resourceId;
  private  int[] pageIds = null;
  private  byte[][] pageCache = new byte[10][];
  private Buffer outputBuffer = new Buffer( null );
  private  Buffer pageBuffer = new Buffer( null );
  private  int nextPageIndex;
  static   int readCount;
  @Override
  final  int readInput( byte[] data, byte dummy )
    throws IOException
    {
    readCount += 1;
    int pageCount;
    // The index is loaded once. Until it is in the cache, 0 is returned so the caller retries.
    if ( this.pageIds == null )
      {
    if ( this.groupCache.hasFile( 0, ( byte ) 101, this.resourceId ) )
      {
      byte[] index = this.groupCache.getFileData( this.resourceId, -23360, 0 );
      if ( index == null )
        {
        throw new IllegalStateException( "" );
        }
      else
        {
        this.outputBuffer.data = index;
        this.outputBuffer.position = 0;
        // the shift distance masks to 1: one id per two bytes
        pageCount = index.length >> -1125067743;
        this.pageIds = new int[pageCount];
        for ( int i = 0; pageCount > i; ++i )
          {
          this.pageIds[i] = this.outputBuffer.getUnsignedShort( false );
          }
        }
      }
    else
      {
      return 0;
      }
    }
    // ~a >= ~b holds when a <= b, so every page has been read and the stream has ended.
    if ( ~this.pageIds.length >= ~this.nextPageIndex )
      {
      return -1;
      }
    else
      {
      // Slot 0 of pageCache always holds page nextPageIndex. Up to 10 pages are kept ahead.
      this.prefetchPages( false );
      if ( dummy != -116 )
        {
        this.prefetchPages( true );
        }
      this.outputBuffer.data = data;
      this.outputBuffer.position = 0;
      while ( ~this.outputBuffer.position > ~this.outputBuffer.data.length )
        {
        if ( this.pageBuffer.data == null )
          {
          // If the next page is not cached yet, the bytes copied so far are returned, possibly 0.
          if ( this.pageCache[0] == null )
            {
            this.outputBuffer.data = null;
            return this.outputBuffer.position;
            }
          this.pageBuffer.data = this.pageCache[0];
          }
        int remainingBytesNeeded = this.outputBuffer.data.length - this.outputBuffer.position;
        int available = this.pageBuffer.data.length - this.pageBuffer.position;
        // ~a < ~b holds when a > b. If the page holds more than is needed, only the needed bytes
        // are taken and the page stays current.
        if ( ~available < ~remainingBytesNeeded )
          {
          this.pageBuffer.getBytes( remainingBytesNeeded, this.outputBuffer.position, this.outputBuffer.data, 12050 );
          this.outputBuffer.data = null;
          return data.length;
          }
        this.outputBuffer.putBytes( available, ( byte ) -98, this.pageBuffer.position, this.pageBuffer.data );
        this.pageBuffer.position = 0;
        ++this.nextPageIndex;
        this.pageBuffer.data = null;
        // shift the prefetched pages down by one
        for ( int i = 0; i < 9; ++i )
          {
          this.pageCache[i] = this.pageCache[1 + i];
          }
        this.pageCache[9] = null;
        // After the last page, the partial count is returned, and the next call returns -1.
        if ( ~this.nextPageIndex <= ~this.pageIds.length )
          {
          this.outputBuffer.data = null;
          return this.outputBuffer.position;
          }
        }
      this.outputBuffer.data = null;
      return data.length;
      }
    }
  static   int prefetchCount;
  /**
   * Fills empty slots i, with i below 10, for page nextPageIndex + i, but only for pages already
   * in the cache.
   */
  final  void prefetchPages( boolean dummy )
    {
    prefetchCount += 1;
    if ( dummy )
      {
      // Only the true case moves the read position, to 119. readInput passes true only when its
      // byte is not -116.
      this.nextPageIndex = 119;
      }
    if ( this.pageIds != null )
      {
      for ( int i = 0; !( ~i <= -11 ) && !( this.nextPageIndex + i >= this.pageIds.length ); ++i )
        {
        if ( this.pageCache[i] == null && this.groupCache.hasFile( 0, ( byte ) 101, this.pageIds[this.nextPageIndex + i] ) )
          {
          this.pageCache[i] = this.groupCache.getFileData( this.pageIds[i + this.nextPageIndex], -23360, 0 );
          }
        }
      }
    }
  CacheTheoraDecoder( int size, GroupCache groupCache, int resourceId )
    {
    super( size );
    this.groupCache = groupCache;
    this.resourceId = resourceId;
    }
    /**
     * Starts video videoId of archive (group videoId lists its page groups) on interface component
     * componentId, with the subtitle track of language subtitles (null: none): the video is kept in
     * LabelHolder.labelTable, where processVideos plays it and ModelLoader.lookupLabel reads its
     * subtitles; a video already there is stopped. Null when no video can be played (jagtheora not
     * loaded: see the loading step NativeLibrarySource).
     */
    static final FlagEntry play( int componentId, GroupCache archive, int videoId, String subtitles )
    {
        FlagEntry old = ( FlagEntry ) LabelHolder.labelTable.get( componentId, 0 );
        if ( old != null )
        {
            old.theoraDecoder.stop( 10 );
            old.unlink( ( byte ) -31 );
        }
        TheoraDecoder decoder;
        try
        {
            decoder = new CacheTheoraDecoder( 4096, archive, videoId );
        }
        catch ( RuntimeException e )
        {
            return null;
        }
        decoder.selectTrack( subtitles, ( byte ) -79 );
        FlagEntry entry = new FlagEntry( componentId, decoder, videoId, false );
        LabelHolder.labelTable.put( componentId, entry, ( byte ) -112 );
        return entry;
    }
    /**
     * Once a cycle: decodes what is due of every playing video (decodeFrames) and of its
     * subtitles (drainKateStreams, which selects the track again: a video without audio drains
     * only the selected track as it reads its pages, and a track is known by its language only
     * once its first header is decoded); a video that has ended, or whose data is bad, is
     * stopped and dropped.
     */
    static final void processVideos()
    {
        for ( FlagEntry entry = ( FlagEntry ) LabelHolder.labelTable.getFirst( false ); entry != null; entry = ( FlagEntry ) LabelHolder.labelTable.advance( 12938 ) )
        {
            TheoraDecoder decoder = entry.theoraDecoder;
            boolean ended;
            try
            {
                decoder.decodeFrames( 121 );
                decoder.drainKateStreams( 10 );
                ended = decoder.hasEnded( 71 );
            }
            catch ( IOException | RuntimeException e )
            {
                ended = true;
            }
            if ( ended )
            {
                decoder.stop( 10 );
                entry.unlink( ( byte ) -31 );
            }
        }
    }
    /** The archive whose groups are videos: the start's --video plays one of them. */
    static final int VIDEO_ARCHIVE = 35;
    /** The "component" the start's video plays on: none of an interface's, the whole canvas. */
    static final int CANVAS = -1;
    /** The font of the subtitles, and the renderer it was made for. */
    private static Font subtitleFont;
    private static RenderContext subtitleContext;
    /**
     * The start's video: plays video videoId of the video archive over the canvas with the subtitles
     * of the client's language (English, "en"), once that archive is open and jagtheora is loaded
     * (by the loading step's own source, NativeLibrarySource) and the archive's index is in. A video
     * the index does not hold is reported and not played. False until then.
     */
    static final boolean playOverCanvas( int videoId )
    {
        GroupCache archive = VIDEO_ARCHIVE < GameCaches.archives.length ? GameCaches.archives[VIDEO_ARCHIVE] : null;
        if ( archive == null || !new NativeLibrarySource( "jagtheora" ).isReady( ( byte ) 84 ) || archive.getGroupCount( -125 ) == -1 )
        {
            return false;
        }
        if ( archive.getFileIds( videoId, 0 ) == null )
        {
            SceneRegion.reportError( ( byte ) -1, "video " + videoId + ": not in archive " + VIDEO_ARCHIVE, null );
            return true;
        }
        return play( CANVAS, archive, videoId, "en" ) != null;
    }
    /**
     * While the start's video plays: clears the frame, draws the video's picture
     * (TheoraStreamDecoder.getFrameImage) as large as the canvas holds it, centred, and the subtitle
     * of the moment (ModelLoader.lookupLabel) near its bottom.
     */
    static final void drawOverCanvas( RenderContext context )
    {
        FlagEntry entry = ( FlagEntry ) LabelHolder.labelTable.get( CANVAS, 0 );
        if ( entry == null )
        {
            return;
        }
        TheoraStreamDecoder video = entry.theoraDecoder.getTheoraStream( 7531 );
        AbstractRasterizer picture = video == null ? null : video.getFrameImage( context, ( byte ) -80 );
        context.GA( 0xff000000 );
        int[] size = new int[2];
        context.getSize( size );
        int width = size[0];
        int height = size[1];
        if ( picture != null )
        {
            // scaled to the canvas's width or height, whichever comes first
            width = Math.min( size[0], picture.getWidth() * size[1] / picture.getHeight() );
            height = picture.getHeight() * width / picture.getWidth();
            picture.drawLine( ( size[0] - width ) / 2, ( size[1] - height ) / 2, width, height );
        }
        String subtitle = ModelLoader.lookupLabel( -100, CANVAS );
        if ( subtitle != null )
        {
            if ( subtitleContext != context )
            {
                subtitleFont = new Font( context, 16, true, CanvasHolder.canvas );
                subtitleContext = context;
            }
            subtitleFont.renderer.drawTextCentered( size[0] / 2, false, 0, ( size[1] + height ) / 2 - 2 * subtitleFont.metrics.descent - 4, subtitle, 0xffffff, 0 );
        }
    }
    public static void clearStaticState( byte dummy )
    {
        config = null;
        staticOffsets = null;
        // unused result; throws when the divisor is zero
        int check = 24 / ( ( 6 - dummy ) / 46 );
    }
    static  ClientConfig config = new ClientConfig( 0, 4 );
    static  int[] staticOffsets = new int[14];
    static  boolean staticFlag = false;
    static  int setCount;
    static  int baseOffset = -60;
  }
