/*
 * Measures ping times to hosts on one background daemon thread. requestPing queues a PingRequest
 * and returns it at once. run, on the worker thread, takes requests in order, resolves each host
 * and stores the result in request.ping, using 1000 when anything fails. shutdown queues a plain
 * LinkedNode, and reaching it makes run return. Static helpers clear many shared caches and drop
 * pending mixer requests from animation states, and static fields count calls.
 */
import jagex3.jagmisc.jagmisc;

import java.net.InetAddress;

final class PingWorker implements Runnable {
   static BitBuffer bitBuffer = new BitBuffer(56, -1);
   /**
    * Shared between calling threads and the worker. Every access is synchronized on it, and it is
    * also the monitor the worker waits on.
    */
   private ActionQueue queue;
   private Thread thread;

   public PingWorker() {
      this.queue = new ActionQueue();
      // Set to null only after shutdown has joined the thread; from then on requestPing refuses
      // new work.
      this.thread = new Thread(this);
      this.thread.setDaemon(true);
      this.thread.start();
   }

   final PingRequest requestPing(int checkValue, String host) {
      requestCount++;
      if(this.thread == null) {
         throw new IllegalStateException("");
      } else if(host == null) {
         throw new IllegalArgumentException("");
      } else {
         if(checkValue != 1000) {
            bitBuffer = null;
         }

         PingRequest request = new PingRequest(host);
         // The returned request's ping field is filled in later by the worker thread, not by this
         // call.
         this.enqueue(request, 98);
         return request;
      }
   }

   final void shutdown(boolean noWait) {
      closeCount++;
      if(this.thread != null) {
         // A plain node (not a ping request) tells the worker thread to stop
         this.enqueue(new LinkedNode(), 96);
         // With noWait, the stop node is queued but the caller does not wait, and thread stays
         // set.
         if(!noWait) {
            try {
               // Waits until run reaches the stop node. The queue is first-in first-out, so every
               // request queued earlier is pinged first. An interrupt ends the wait early.
               this.thread.join();
            } catch (InterruptedException e) {
               ;
            }

            this.thread = null;
         }
      }

   }

   private final void enqueue(LinkedNode node, int checkValue) {
      synchronized(this.queue) {
         this.queue.addLast(node, 1);
         if(checkValue <= 95) {
            bitBuffer = null;
         }

         // Wakes the worker if it is blocked in wait. Notifying inside the lock means the wake-up
         // cannot fall between the worker's empty check and its wait.
         this.queue.notify();
      }

      enqueueCount++;
   }

   @Override
   public final void run() {
      ++runCount;

      while(true) {
         PingRequest request;
         LinkedNode node;
         synchronized(this.queue) {
            // wait releases the queue's lock so enqueue can add work while the worker sleeps. The
            // loop checks again because a wake-up can find the queue still empty.
            for(node = this.queue.removeFirst(1210318848); node == null; node = this.queue.removeFirst(1210318848)) {
               try {
                  this.queue.wait();
               } catch (InterruptedException e) {
                  ;
               }
            }

            if(!(node instanceof PingRequest)) {
               return;
            }

            request = (PingRequest)node;
         }

         // The lookup and ping run outside the lock, so new requests can be queued while a ping is
         // in progress.
         int ping;
         try {
            byte[] address = InetAddress.getByName(request.host).getAddress();
            // Failure to resolve the host and any error from the ping both end in the catch, which
            // records 1000.
            ping = jagmisc.ping(address[0], address[1], address[2], address[3], 1000L);
         } catch (Throwable e) {
            ping = 1000;
         }

         request.ping = ping;
      }
   }

   public static void reset(int checkValue) {
      bitBuffer = null;
      // With -22998 only the static fields are cleared; any other value also runs clearCaches.
      if(checkValue != -22998) {
         clearCaches((byte)-89);
      }

      boundedValue = null;
   }

   /**
    * Clears a long list of shared caches in a fixed order. With the -89 that reset passes, the
    * test below also nulls boundedValue.
    */
   static final void clearCaches(byte checkValue) {
      ArchiveIndex.indexCache.removeSoft((byte)50);
      resetCount++;
      SearchUtilSub2.resultCache.clear((byte)123);
      FontCacheBank.cache.clear((byte)30);
      StateQueueHolder.stateQueue.clear((byte) 0);
      BaseEffectSub2.loader.closeStream(-115);
      ProviderRegistry.registry.clear((byte) -4375);
      GraphicsState.textureCache.clear((byte)93);
      ValueStateSub2.cacheLoader.flushCaches((byte)-128);
      SceneUtil.sceneCache.clear((byte) -109);
      FloatHolderC.cache.clear((byte) 7237);
      ProviderRegistry.providers.clear((byte) 110);
      ServerChannel.pool.clear((byte)-117);
      CacheNode.cache.clear((byte) -112);
      BaseZEffect.pool.clear((byte) (checkValue - 239));
      ListNode.list.clear((byte)89);
      ClientConfig.modelCache.flushLists((byte)-123);
      Effect.queue.clear(true);
      TextureSub3.bufferPool.clear((byte)-96);
      EffectSub4.keyCache.clear((byte) (checkValue ^ -62));
      EventQueue.listCache.clear((byte) (checkValue ^ 0x5cd9));
      RenderUtil.queue.clear((byte)-15);
      CachedValueState.flushCaches(false);
      TextureLoader.clearAllCaches((byte)-19);
      BaseZEffectSub4.flushState(checkValue ^ -21);
      BaseZEffectSub1.flushCache((byte)120);
      StateCache.reset(-13);
      FramebufferManager.cache.clear((byte)47);
      if(checkValue != 115) {
         boundedValue = null;
      }

      AnimFrame.cache.clear((byte)47);
      IconSprites.cache.clear((byte)47);
      MinimapMarkers.cache.clear((byte)47);
      ActionDispatcher.cache.clear((byte)47);
   }

   static BoundedValue boundedValue = new BoundedValue(26, 8);
   static int runCount;
   static int closeCount;
   static int enqueueCount;
   static int requestCount;
   static int updateCount;
   static int resetCount;

   static final void clearPendingEntries(boolean full, int checkValue) {
      ++updateCount;
      if(checkValue == 8) {
         // Only checkValue 8 does anything. Each entry's first and second requests are removed
         // from CacheLoader.mixer and nulled, and then the entry is unlinked from its list.
         for(AnimationState entry = (AnimationState)FrameUpdater.nodes.first(89); entry != null; entry = (AnimationState)FrameUpdater.nodes.next(checkValue ^ -76)) {
            if(entry.firstRequest != null) {
               CacheLoader.mixer.remove(entry.firstRequest);
               entry.firstRequest = null;
            }

            if(entry.secondRequest != null) {
               CacheLoader.mixer.remove(entry.secondRequest);
               entry.secondRequest = null;
            }

            entry.unlink((byte) 125);
         }

         // full also empties AnimationUpdater.nodes and SoundRegistry.playerSounds in the same
         // way, but there only firstRequest is removed.
         if(full) {
            for(AnimationState entry = (AnimationState)AnimationUpdater.nodes.first(checkValue + 90); entry != null; entry = (AnimationState)AnimationUpdater.nodes.next(-121)) {
               if(entry.firstRequest != null) {
                  CacheLoader.mixer.remove(entry.firstRequest);
                  entry.firstRequest = null;
               }

               entry.unlink((byte) 125);
            }

            for(AnimationState entry = (AnimationState)SoundRegistry.playerSounds.getFirst(false); entry != null; entry = (AnimationState)SoundRegistry.playerSounds.advance(12938)) {
               if(entry.firstRequest != null) {
                  CacheLoader.mixer.remove(entry.firstRequest);
                  entry.firstRequest = null;
               }

               entry.unlink((byte) 125);
            }
         }
      }

   }
}
