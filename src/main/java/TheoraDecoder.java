/*
 * Plays an Ogg file whose bytes come in chunks from the subclass's readInput. readNextPage writes
 * chunks into the sync state until a page comes out, creates a handler keyed by serial number on
 * each beginning-of-stream page (Theora video, Vorbis audio, kate subtitles, or a discarding
 * handler), and pages later pages into their handler. Once a cycle, decodeFrames takes one page at
 * a time and decodes packets, pacing video by canDecodeMore against the audio clock or the frame
 * rate. drainKateStreams decodes subtitle packets and runs selectTrack again. The page, packet and
 * sync state are single objects shared by all of these calls.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggPage;
import jagtheora.ogg.OggStreamState;
import jagtheora.ogg.OggSyncState;

import java.io.IOException;

abstract class TheoraDecoder
  {

  static  int timeQueryCount;
  /**
   * The first Theora stream seen. readVideoPacket and flushPackets poll its stream state directly
   * instead of waiting for its page to come up in decodeFrames.
   */
  private TheoraStreamDecoder theoraStream;
  /**
   * The first Vorbis stream seen. When it is present, its play time is the clock for
   * getPlaybackTime and canDecodeMore, and hasEnded waits for its queued samples.
   */
  private VorbisStreamDecoder vorbisStream;
  /**
   * Set by stop. After that, readNextPage throws and the decode loops return.
   */
  private boolean stopped;
  /**
   * Chunk buffer for readInput, sized by the constructor, so each read adds at most that many
   * bytes to the sync state.
   */
  private byte[] readBuffer;
  /**
   * Set when readInput returns -1. readNextPage then returns null without reading, and hasEnded
   * may report true.
   */
  private boolean endOfInput;
  /**
   * True while a page has been read but not fully handled. decodeFrames then looks its stream up
   * by serial number instead of reading on, so a cycle that returns early resumes on the same page
   * next time.
   */
  private boolean pageSerialKnown;
  /**
   * Reused for every packetOut and processPacket call across all streams, so a packet must be
   * processed before the next one is read.
   */
  private OggPacket packet;
  private OggSyncState syncState;
  private OggPage page;
  /**
   * Handlers keyed by Ogg serial number, filled by readNextPage on each beginning-of-stream page.
   */
  private LinkedNodeTable streams;
  /**
   * The requested subtitle language, kept so that later calls can match it against kate streams
   * that appear or decode their header afterwards.
   */
  private String trackName;
  private SubtitleStreamDecoder kateStream;
  private boolean paused;
  static int canDecodeCount;
  static int theoraAccessCount;
  static int vorbisAccessCount;
  static int resetCount;
  static int finishCount;
  static int kateAccessCount;
  static int nextPageCount;
  static int stopCount;
  static int flushCount;
  static int selectTrackCount;
  // Decides whether the next video packet is due, against the audio clock or the frame rate.
  private final boolean canDecodeMore( int dummy )
    {
    if ( dummy != 10 )
      {
      this.flushPackets( ( byte ) 5 );
      }
    canDecodeCount += 1;
    if ( this.vorbisStream != null )
      {
      // Until the video header is decoded, packets are always taken so the header gets read. After
      // that, a frame is due only once the audio clock has passed the video's granule time.
      return !this.theoraStream.isHeaderDecoded( -121 ) ? true : this.getPlaybackTime( ( byte ) -69 ) > this.theoraStream.getGranuleSeconds( 117 ) ;
      }
    else
      {
      double frameRate = this.theoraStream.getFrameRate( dummy - 138 );
      // A zero frame rate lets every packet through. Otherwise a frame is due once 1000/frameRate
      // ms have passed since the last decode; for example, 25 fps gives 40 ms.
      return !( frameRate != 0.0D ) ? true : SystemUtils.currentTime( ( byte ) 77 ) >= this.theoraStream.getLastDecodeTime( -1 ) + 1000.0D / frameRate ;
      }
    }
  final void togglePause( boolean pause, byte dummy )
    {
    pauseToggleCount += 1;
    if ( this.vorbisStream != null )
      {
      AudioSampleQueue output = this.vorbisStream.getOutput( ( byte ) -124 );
      if ( output != null )
        {
        output.setDraining( ( byte ) -122, pause );
        }
      }
    // unused result; throws when the divisor is zero
    int check = 49 % ( ( dummy - -58 ) / 56 );
    // paused is flipped, not set from pause, so it matches the audio's draining flag only while
    // calls alternate true and false.
    this.paused = !this.paused;
    }
  final double getPlaybackTime( byte dummy )
    {
    if ( dummy >= -25 )
      {
      this.vorbisStream = null;
      }
    timeQueryCount += 1;
    // Seconds of playback: the audio play time when there is audio, otherwise the Theora granule
    // time, otherwise 0.
    if ( this.vorbisStream != null )
      {
      return this.vorbisStream.getPlayTime( 0 );
      }
    else
      {
      return this.theoraStream != null ? this.theoraStream.getGranuleSeconds( 126 ) : 0.0D;
      }
    }
  final void selectTrack( String name, byte dummy )
    {
    selectTrackCount += 1;
    this.trackName = name;
    // unused result; throws when the divisor is zero
    int check = -85 / ( ( dummy - -22 ) / 48 );
    // A null name clears the selection. Otherwise the current stream is kept only if its language
    // still matches, and failing that, the first matching kate stream in the table is chosen.
    if ( this.trackName == null )
      {
      this.kateStream = null;
      }
    else
      {
      if ( this.kateStream != null && !this.trackName.equals( this.kateStream.getLanguage( false ) ) )
        {
        this.kateStream = null;
        }
      if ( this.kateStream == null )
        {
        for ( OggStreamHandler oggStream = ( OggStreamHandler ) this.streams.getFirst( false ); ; oggStream = ( OggStreamHandler ) this.streams.advance( 12938 ) )
          {
          if ( oggStream == null )
            {
            break;
            }
          if ( oggStream instanceof SubtitleStreamDecoder )
            {
            SubtitleStreamDecoder kate = ( SubtitleStreamDecoder ) oggStream;
            if ( this.trackName.equals( kate.getLanguage( false ) ) )
              {
              this.kateStream = kate;
              break;
              }
            }
          }
        }
      }
    }
  final void stop( int dummy )
    {
    stopCount += 1;
    // stopped makes a second call do nothing, so the calls to b on the stream states and on the
    // shared packet, page and sync state happen once.
    if ( !this.stopped )
      {
      for ( OggStreamHandler oggStream = ( OggStreamHandler ) this.streams.getFirst( false ); ; oggStream = ( OggStreamHandler ) this.streams.advance( 12938 ) )
        {
        if ( oggStream == null )
          {
          break;
          }
        oggStream.setPaused( true );
        oggStream.streamState.b();
        }
      this.packet.b();
      if ( dummy != 10 )
        {
        this.getVorbisStream( 110 );
        }
      this.page.b();
      this.syncState.b();
      this.stopped = true;
      }
    }
  static final void setTrackIndex( int index )
    {
    RasterUtil.pendingValue = index;
    }
  final VorbisStreamDecoder getVorbisStream( int dummy )
    {
    if ( dummy >= -32 )
      {
      setTrackIndex( -22 );
      }
    vorbisAccessCount += 1;
    return this.vorbisStream;
    }
  // Fills data with input; returns the byte count, 0 when nothing is ready yet, -1 at the end.
  abstract  int readInput( byte[] data, byte dummy )
    throws IOException;
  private final OggStreamHandler readNextPage( int dummy )
    throws IOException
    {
    nextPageCount += 1;
    if ( this.stopped )
      {
      throw new IllegalStateException();
      }
    else if ( this.endOfInput )
      {
      return null;
      }
    else if ( dummy >= 44 )
      {
      // A return of 0 from readInput gives null without setting endOfInput, so the caller simply
      // tries again on a later cycle.
      while ( this.syncState.pageOut( this.page ) <= 0 )
        {
        int bytesRead = this.readInput( this.readBuffer, ( byte ) -116 );
        if ( bytesRead == -1 )
          {
          this.endOfInput = true;
          return null;
          }
        else if ( bytesRead == 0 )
          {
          return null;
          }
        else if ( !this.syncState.write( this.readBuffer, bytesRead ) )
          {
          throw new RuntimeException( "" );
          }
        }
      OggStreamHandler currentStream;
      int serialNumber = this.page.getSerialNumber();
      // packetPeek reads the first packet without consuming it, so the new handler still receives
      // its header packet. Only the first Theora and first Vorbis streams become decoders; any
      // later ones go on to the name check.
      if ( this.page.isBOS() )
        {
        OggStreamState streamState = new OggStreamState( serialNumber );
        if ( !streamState.pageIn( this.page ) )
          {
          throw new IllegalStateException();
          }
        if ( streamState.packetPeek( this.packet ) != 1 )
          {
          throw new IllegalStateException();
          }
        if ( this.theoraStream == null && this.packet.isTheora() )
          {
          this.theoraStream = new TheoraStreamDecoder( streamState );
          currentStream = this.theoraStream;
          }
        else if ( this.vorbisStream == null && this.packet.isVorbis() )
          {
          this.vorbisStream = new VorbisStreamDecoder( streamState );
          currentStream = this.vorbisStream;
          }
        else
          {
          // the codec name follows the header type byte
          byte[] data = this.packet.getData();
          StringBuffer codecName = new StringBuffer();
          // The name is collected from byte 1 up to the first byte that is not a letter or digit.
          // Only "kate" gets a subtitle decoder.
          for ( int byteOffset = 1; data.length > byteOffset && Character.isLetterOrDigit( ( char ) data[byteOffset] ); ++byteOffset )
            {
            codecName.append( ( char ) data[byteOffset] );
            }
          if ( !codecName.toString().equals( "kate" ) )
            {
            currentStream = new DiscardingStreamDecoder( streamState );
            }
          else
            {
            currentStream = new SubtitleStreamDecoder( streamState );
            }
          }
        this.streams.put( serialNumber, currentStream, ( byte ) -112 );
        }
      else
        {
        // A page that is not a beginning-of-stream page goes to the handler registered earlier
        // under its serial number.
        currentStream = ( OggStreamHandler ) this.streams.get( serialNumber, 0 );
        if ( !currentStream.streamState.pageIn( this.page ) )
          {
          throw new IllegalStateException();
          }
        }
      return currentStream;
      }
    else
      {
      return null;
      }
    }
  final TheoraStreamDecoder getTheoraStream( int dummy )
    {
    if ( dummy != 7531 )
      {
      getPlaybackTime( ( byte ) -65 );
      }
    theoraAccessCount += 1;
    return this.theoraStream;
    }
  final boolean hasEnded( int dummy )
    {
    readyCount += 1;
    // Playback ends only after input has run out or stop was called, and only once the audio
    // stream has no samples left (~x < -1 means x > 0).
    if ( !this.stopped && !this.endOfInput )
      {
      return false;
      }
    else if ( this.vorbisStream != null && ~this.vorbisStream.getAvailableSamples( 127 ) < -1 )
      {
      return false;
      }
    else if ( dummy < 71 )
      {
      return false;
      }
    else
      {
      return true;
      }
    }
  static   int readyCount;
  static   int readPacketCount;
  private final void readVideoPacket( int dummy )
    throws IOException
    {
    readPacketCount += 1;
    // Pages are read until the Theora stream yields a packet. Pages for other streams are only
    // paged into their handlers, except that the selected kate stream is drained at once so
    // subtitles keep pace with video.
    for ( ; this.theoraStream.streamState.packetOut( this.packet ) != 1; )
      {
      OggStreamHandler currentStream = this.readNextPage( 105 );
      if ( currentStream != null )
        {
        if ( !( currentStream != this.kateStream ) )
          {
          this.drainKateStreams( 10 );
          }
        }
      else
        {
        // With no page ready this cycle the method returns with nothing decoded. At the end of
        // input, whatever is still buffered is flushed.
        if ( this.endOfInput )
          {
          this.flushPackets( ( byte ) 84 );
          }
        return;
        }
      }
    if ( dummy != 1 )
      {
      getTheoraStream( 85 );
      }
    this.theoraStream.processPacket( 31067, this.packet );
    }
  final void drainKateStreams( int dummy )
    {
    for ( OggStreamHandler oggStream = ( OggStreamHandler ) this.streams.getFirst( false ); ; oggStream = ( OggStreamHandler ) this.streams.advance( 12938 ) )
      {
      if ( oggStream == null )
        {
        break;
        }
      if ( oggStream instanceof SubtitleStreamDecoder )
        {
        SubtitleStreamDecoder kate = ( SubtitleStreamDecoder ) oggStream;
        // ~extraCount >= -9 means extraCount <= 8; ~packetOut == -2 means a packet was returned
        while ( ( ~kate.extraCount >= -9 || this.getPlaybackTime( ( byte ) -32 ) > kate.getDuration( ( byte ) 104 ) ) && ~kate.streamState.packetOut( this.packet ) == -2 )
          {
          kate.processPacket( 31067, this.packet );
          }
        }
      }
    if ( dummy != 10 )
      {
      getKateStream( -98 );
      }
    resetCount += 1;
    // Matching again after decoding lets a kate stream whose language was just learned become the
    // selected track.
    this.selectTrack( this.trackName, ( byte ) -79 );
    }
  final void decodeFrames( int dummy )
    throws IOException
    {
    finishCount += 1;
    if ( dummy < 121 )
      {
      this.vorbisStream = null;
      }
    // Each pass of the loop handles the stream of one page. pageSerialKnown is cleared only when a
    // pass finishes, so each early return leaves the page to be resumed.
    if ( !this.paused )
      {
      while ( !this.stopped )
        {
        OggStreamHandler current;
        if ( this.pageSerialKnown )
          {
          int serialNumber = this.page.getSerialNumber();
          current = ( OggStreamHandler ) this.streams.get( serialNumber, 0 );
          }
        else
          {
          current = this.readNextPage( 110 );
          if ( current == null )
            {
            if ( this.endOfInput )
              {
              this.flushPackets( ( byte ) 84 );
              }
            return;
            }
          if ( current == null )
            {
            throw new IllegalStateException();
            }
          this.pageSerialKnown = true;
          }
        // Pages of other streams: a subtitle page drains the kate streams; any other non-video
        // stream has all its packets processed at once. A Theora page with audio present falls
        // through, leaving its packets queued for readVideoPacket.
        if ( this.vorbisStream != current )
          {
          if ( !( current instanceof SubtitleStreamDecoder ) )
            {
            if ( !( this.theoraStream != current ) )
              {
              // Without audio, the video page drives up to 10 due packets and then ends the cycle.
              if ( this.vorbisStream == null && !this.paused )
                {
                for ( int attempt = 0; ~attempt > -11 && this.canDecodeMore( 10 ); ++attempt )
                  {
                  this.readVideoPacket( 1 );
                  if ( this.stopped )
                    {
                    return;
                    }
                  }
                return;
                }
              }
            else
              {
              while ( current.streamState.packetOut( this.packet ) == 1 )
                {
                if ( ~current.extraCount == -2 && current instanceof SubtitleStreamDecoder )
                  {
                  this.selectTrack( this.trackName, ( byte ) -87 );
                  }
                current.processPacket( 31067, this.packet );
                }
              }
            }
          else
            {
            this.drainKateStreams( 10 );
            }
          }
        else
          {
          // With 50 or more samples already buffered, the cycle ends and audio decoding waits.
          if ( this.vorbisStream.getAvailableSamples( 118 ) >= 50 )
            {
            return;
            }
          // For each audio packet: decode it, drain subtitles, then decode up to 10 video packets
          // while they are due. The cycle ends once video has advanced or 50 samples are buffered
          // (~x <= -51 means x >= 50).
          while ( ~this.vorbisStream.streamState.packetOut( this.packet ) == -2 )
            {
            this.vorbisStream.processPacket( 31067, this.packet );
            this.drainKateStreams( 10 );
            if ( this.theoraStream != null )
              {
              double videoTime = this.theoraStream.getGranuleSeconds( 118 );
              int attempt = 0;
              while ( !( attempt >= 10 ) && this.canDecodeMore( 10 ) )
                {
                this.readVideoPacket( 1 );
                if ( this.stopped )
                  {
                  return;
                  }
                ++attempt;
                }
              if ( this.theoraStream.getGranuleSeconds( 110 ) > videoTime )
                {
                return;
                }
              }
            if ( ~this.vorbisStream.getAvailableSamples( 108 ) <= -51 )
              {
              return;
              }
            }
          }
        this.pageSerialKnown = false;
        }
      }
    }
  static   int pauseToggleCount;
  private final void flushPackets( byte dummy )
    {
    flushCount += 1;
    OggStreamHandler oggStream = ( OggStreamHandler ) this.streams.getFirst( false );
    if ( dummy != 84 )
      {
      this.getKateStream( 94 );
      }
    // Every stream except video is emptied first. Then up to 10 due video packets are decoded, and
    // when video has no packet left, stop is called and the decoder is finished.
    for ( ; oggStream != null; oggStream = ( OggStreamHandler ) this.streams.advance( 12938 ) )
      {
      if ( oggStream != this.theoraStream )
        {
        while ( ~oggStream.streamState.packetOut( this.packet ) == -2 )
          {
          oggStream.processPacket( 31067, this.packet );
          }
        }
      }
    if ( this.theoraStream != null )
      {
      for ( int attempt = 0; attempt < 10 && this.canDecodeMore( dummy ^ 0x5e ); ++attempt )
        {
        if ( ~this.theoraStream.streamState.packetOut( this.packet ) == -2 )
          {
          this.theoraStream.processPacket( 31067, this.packet );
          }
        else
          {
          this.stop( 10 );
          break;
          }
        }
      }
    }
  final SubtitleStreamDecoder getKateStream( int dummy )
    {
    if ( dummy >= -28 )
      {
      return null;
      }
    else
      {
      kateAccessCount += 1;
      return this.kateStream;
      }
    }
  TheoraDecoder( int size )
    {
    // The RuntimeException here is what CacheTheoraDecoder.play catches to return null when
    // jagtheora is not loaded.
    if ( !NativeLibraries.isClassNamed( "jagtheora", ( byte ) -72 ) )
      {
      throw new RuntimeException( "Failed to load jagtheora library" );
      }
    else
      {
      // size fixes the read chunk length for the decoder's whole life.
      this.readBuffer = new byte[size];
      this.syncState = new OggSyncState();
      this.page = new OggPage();
      this.packet = new OggPacket();
      this.streams = new LinkedNodeTable( 8 );
      }
    }
    public static void clearSharedState( int dummy )
    {
        sharedBuffer = null;
        if ( dummy != 1 )
            clearSharedState( 1 );
    }
    static  BitBuffer sharedBuffer = new BitBuffer( 42, 4 );
  }
