/**
 * Keeps a byte-per-cell pixel buffer, sized width times height at construction, and fills
 * triangles into it. setOrigin must run before fillTriangle, because fillTriangle steps between
 * rows by stride, which stays 0 until setOrigin sets it. clearPixels zeroes the buffer, either on
 * its own or at the start of a fill, and hasCapacity checks whether a size fits the buffer. The
 * static side turns definition ids into inline image tags backed by cached sprites placed in
 * WidgetRenderer.painters. It also removes a name from a set of parallel list arrays and queues a
 * removal frame through the inherited finishPendingTask, and tests for two native library classes;
 * most methods bump a per-method call counter.
 */
final class ByteRenderState2 extends RenderState2 {

    static int removeNameEntryCalls;
    /**
     * Five queues, created by the static initializer below so that no slot is null until
     * releaseStatics drops the whole array.
     */
    static NodeQueue[] nodeQueues = new NodeQueue[5];
    static int buildIconTagsCalls;
    static BitBuffer bitBuffer;

    static int hasCapacityCalls;
    static int hasRequiredLibrariesCalls;
    static int clearPixelsCalls;
    static int fillTriangleCalls;
    static int setOriginCalls;
    /**
     * Starts at 0 and becomes -73 when hasRequiredLibraries is called with true.
     */
    static int libraryState;
    static int pendingCount;
    static int unusedCounter = 0;
    static long lastLong;

    static {
        int i = 0;
        // ~a < ~b is the same test as a > b, so this runs while i is below the array length,
        // creating one NodeQueue per slot.
        while (~nodeQueues.length < ~i) {
            nodeQueues[i] = new NodeQueue();
            i++;
        }

        bitBuffer = new BitBuffer(45, 2);
        libraryState = 0;
    }

    /**
     * Byte step from one row to the next in pixels, used by fillTriangle. It is set by setOrigin
     * and is 0 before that, which would put every row at offset 0.
     */
    int stride;
    /**
     * Set by setOrigin as arg4 minus arg3; nothing in this class reads it.
     */
    int deltaY;
    byte[] pixels;
    int originX;
    int originY;

    /**
     * Allocates arg1 * arg2 bytes, all starting at zero; arg0 is not stored here.
     */
    ByteRenderState2(RenderContext arg0, int arg1, int arg2) {
        pixels = new byte[arg1 * arg2];
    }

    /**
     * Builds one " <img=n>" tag per id whose definition has an icon, storing each icon in
     * WidgetRenderer.painters from LabelFlag.iconOffset upward. An empty array yields an empty
     * string.
     */
    static final String buildIconTags(int arg0, int[] arg1) {
        // Any arg0 other than 25078 triggers a hasRequiredLibraries(false) call, whose result is
        // discarded.
        if (arg0 != 25078)
            hasRequiredLibraries(false);
        buildIconTagsCalls++;

        StringBuffer buffer = new StringBuffer();
        // j is the next free painter slot and advances only when a tag is written, so ids without
        // an icon, or whose sprite cannot be loaded, leave no gap. For ids {a, b} where only b has
        // a loadable icon and iconOffset is 3, the result is " <img=3>".
        int j = LabelFlag.iconOffset;

        int i = 0;
        while (~arg1.length < ~i) {
            // A null arg1 throws at arg1.length. Each id is looked up in
            // TransformRegistry.definitions, and only its iconId is used.
            ByteTransforms transforms = TransformRegistry.definitions.load(-64, arg1[i]);

            if (transforms.iconId != -1) {
                // Sprites are looked up in MinimapMarkers.cache first. On a miss, the entry is
                // loaded from SpriteArchives.spriteArchive, turned into a rasterizer by the shared
                // render context and put into the cache, so later calls with the same icon skip
                // the archive.
                AbstractRasterizer rasterizer = (AbstractRasterizer) MinimapMarkers.cache.get(transforms.iconId, -97);

                if (rasterizer == null) {
                    ArchiveEntry archiveEntry = ArchiveEntry.load(SpriteArchives.spriteArchive, transforms.iconId, 0);

                    if (archiveEntry != null) {
                        rasterizer = DisplayList.renderContext.createRasterizerFromEntry(archiveEntry, true);
                        MinimapMarkers.cache.put(rasterizer, transforms.iconId, 1);
                    }
                }

                if (rasterizer != null) {
                    WidgetRenderer.painters[j] = rasterizer;
                    buffer.append(" <img=").append(j).append(">");
                    j++;
                }
            }

            i++;
        }

        return buffer.toString();
    }

    /**
     * Removes the first list entry whose normalized name equals the normalized arg0, ignoring a
     * leading '*' on both sides, then queues an outgoing removeName frame carrying the name.
     * Nothing happens for a null name, a name that normalizes to null, or a name not in the list.
     */
    static final void removeNameEntry(String arg0, byte arg1) {
        removeNameEntryCalls++;
        if (arg0 != null) {
            if (arg1 < 84)
                buildIconTags(94, null);
            if (arg0.startsWith("*"))
                arg0 = arg0.substring(1);
            String s = NameFormatter.normalize((byte) 115, arg0);
            if (s != null) {
                int i = 0;
                while (NameList.size > i) {
                    String entry = ClientState.listNames[i];
                    if (entry.startsWith("*"))
                        entry = entry.substring(1);
                    String normalized = NameFormatter.normalize((byte) 116, entry);
                    if (normalized != null && normalized.equals(s)) {
                        // The count shrinks first, so the loop below copies slot j+1 into j for
                        // every j from i up to the new size minus one, keeping the six parallel
                        // arrays aligned. With size 4 and a match at 1, slots 2 and 3 move to 1
                        // and 2 and the size becomes 3.
                        NameList.size--;
                        int j = i;

                        while (NameList.size > j) {
                            ClientState.listNames[j] = ClientState.listNames[1 + j];
                            DisplayNames.entries[j] = DisplayNames.entries[1 + j];
                            EntryCodes.entries[j] = EntryCodes.entries[1 + j];
                            EntryNotes.entries[j] = EntryNotes.entries[1 + j];
                            EntryNumbers.entries[j] = EntryNumbers.entries[1 + j];
                            EntryFlags.entries[j] = EntryFlags.entries[j - -1];
                            j++;
                        }
                        // Stamps the list change with the current CollisionMap.cycle value.
                        ListTimestamps.lastChange = CollisionMap.cycle;
                        PathFinder.unusedCount++;
                        // The frame body is a byte from StringCodec.encodedLength of the name
                        // followed by the name itself. It uses arg0 after its '*' was stripped;
                        // finishPendingTask then records the length and queues the frame.
                        OutgoingEntry frame = NodeQueue.createSoundEntry(OutgoingPackets.removeName, true, SessionState.current);
                        frame.buffer.putByte(StringCodec.encodedLength(0, arg0), -111);
                        frame.buffer.putString(arg0, -30452);
                        RenderState2.finishPendingTask(frame, -116);
                        // Returns after the first match, so duplicates further down stay in the
                        // list.
                        return;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Returns true only when NativeLibraries.isClassNamed accepts both "jaclib" and "hw3d"; the
     * second check is skipped when the first fails.
     */
    static final boolean hasRequiredLibraries(boolean arg0) {
        if (arg0) {
            libraryState = -73;
        }

        hasRequiredLibrariesCalls++;

        if (!NativeLibraries.isClassNamed("jaclib", (byte) -72))
            return false;

        return NativeLibraries.isClassNamed("hw3d", (byte) -72);
    }

    /**
     * Drops the static queue array and bit buffer whatever arg0 is, so any later use of nodeQueues
     * or bitBuffer sees null.
     */
    public static void releaseStatics(int arg0) {
        if (arg0 >= -105)
            bitBuffer = null;

        nodeQueues = null;
        bitBuffer = null;
    }

    /**
     * stride becomes arg1 - arg2 and deltaY becomes arg4 - arg3, with arg2 and arg3 kept as the
     * origin. For example, setOrigin(0, 320, 0, 0, 240) gives stride 320, so row y of a triangle
     * starts at byte 320 * y. The counter only moves when arg0 is 0.
     */
    final void setOrigin(int arg0, int arg1, int arg2, int arg3, int arg4) {
        stride = arg1 + -arg2;
        deltaY = arg4 + -arg3;
        originX = arg2;
        originY = arg3;
        if (arg0 == 0) {
            setOriginCalls++;
        }
    }

    // Fills a triangle row by row, stepping the edges with 16.16 fixed-point slopes.
    final void fillTriangle(int arg1, int arg2, int arg3, int arg4, int arg5, boolean arg6, int arg7) {
        fillTriangleCalls++;

        // Vertices are A = (arg7, arg2), B = (arg3, arg4) and C = (arg1, arg5) as (x, y).
        // invLong0, invLong1 and invLong2 are the x change per row along A→B, B→C and C→A in 16.16
        // fixed point; a horizontal edge keeps 0 rather than dividing by zero.
        int invLong0 = 0;

        if (arg4 != arg2) {
            // The large shift counts reduce to 16 because Java uses only the low five bits of an
            // int shift count. This is therefore (xB - xA) * 65536 / (yB - yA); for example, A =
            // (0, 0) and B = (10, 10) give 65536, one pixel per row.
            invLong0 = (-arg7 + arg3 << 220376656) / (-arg2 + arg4);
        }

        int invLong1 = 0;

        // When arg6 is true, the whole buffer is zeroed before drawing.
        if (arg6) {
            clearPixels(-98);
        }

        if (arg5 != arg4) {
            invLong1 = (-arg3 + arg1 << 1143595408) / (-arg4 + arg5);
        }

        int invLong2 = 0;

        if (~arg2 != ~arg5) {
            invLong2 = (-arg1 + arg7 << -1411360240) / (-arg5 + arg2);
        }

        // The three branches pick the topmost vertex: A here, C in the next, B in the last. Inside
        // each, the middle vertex splits the triangle into an upper half drawn along the two edges
        // leaving the top, and a lower half that swaps the shorter edge for the one leaving the
        // middle vertex.
        if (~arg4 <= ~arg2 && arg5 >= arg2) {
            // B is the middle vertex when it lies strictly above C; otherwise C is.
            if (arg4 < arg5) {
                int z0;
                int z1;
                // z0 and z1 start at A's x for edges A→B and A→C, and z2 starts at B's x for edge
                // B→C, all shifted into 16.16.
                z1 = z0 = arg7 << 1149831024;
                int z2 = arg3 << -261010512;

                // ~arg2 > -1 means arg2 < 0. Rows above 0 are skipped by advancing each edge by -y
                // rows of slope and moving the vertex to row 0; with arg2 = -3 and slope 65536, z0
                // grows by 3 * 65536, three pixels to the right.
                if (~arg2 > -1) {
                    z0 -= invLong0 * arg2;
                    z1 -= arg2 * invLong2;
                    arg2 = 0;
                }

                if (~arg4 > -1) {
                    z2 -= invLong1 * arg4;
                    arg4 = 0;
                }

                // Chooses which edge is the left bound. When A and B lie on different rows, the
                // upper-half slopes are compared; when the top is flat, the upper half is empty,
                // so A→C is compared with B→C instead. Example: A = (0, 0), B = (10, 10), C = (0,
                // 20) give slopes 65536, -65536 and 0. Since 0 >= 65536 fails, the mirrored layout
                // below runs with the A→C edge at x 0 on the left.
                if ((arg4 == arg2 || ~invLong2 <= ~invLong0) && (arg4 != arg2 || ~invLong2 >= ~invLong1)) {
                    int v1 = arg5 - arg4;
                    int v2 = arg4 - arg2;
                    int j2 = stride * arg2;

                    // --v2 >= 0 runs v2 times, one row per scanline from the top vertex to just
                    // above the middle one. Each call gets the row's left and right x (16.16
                    // shifted down by 16), the buffer and the row's start offset j2.
                    while (--v2 >= 0) {
                        Class224_Sub11.method2482(45, z0 >> 248816176, 0, z1 >> 143765328, pixels, j2);
                        j2 += stride;
                        z0 += invLong0;
                        z1 += invLong2;
                    }

                    // The lower half runs v1 rows down to just above the bottom vertex and then
                    // returns. The A→C edge carries on in z1 while z2 follows B→C.
                    do {
                        v1--;
                        if (~v1 > -1) {
                            return;
                        }
                        Class224_Sub11.method2482(54, z2 >> 764113296, 0, z1 >> 1421275824, pixels, j2);
                        z1 += invLong2;
                        z2 += invLong1;
                        j2 += stride;
                    } while (true);
                }

                // Mirror of the layout above, with the A→C edge as the left bound and the same row
                // counts.
                int v1 = arg5 - arg4;
                int v2 = arg4 - arg2;
                int j2 = arg2 * stride;

                while (--v2 >= 0) {
                    Class224_Sub11.method2482(108, z1 >> 139642576, 0, z0 >> 85586800, pixels, j2);
                    z1 += invLong2;
                    z0 += invLong0;
                    j2 += stride;
                }

                while (--v1 >= 0) {
                    Class224_Sub11.method2482(40, z1 >> 1327105904, 0, z2 >> -2069781552, pixels, j2);
                    z2 += invLong1;
                    z1 += invLong2;
                    j2 += stride;
                }
            } else {
                // C is the middle vertex here. The upper half runs between A→B and A→C, and the
                // lower half swaps the finished A→C edge for the B→C edge, which z2 follows from
                // C's x.
                int z0;
                int z1;
                z1 = z0 = arg7 << -1639387824;

                if (~arg2 > -1) {
                    z1 -= arg2 * invLong2;
                    z0 -= arg2 * invLong0;
                    arg2 = 0;
                }

                int z2 = arg1 << -329612400;

                if (arg5 < 0) {
                    z2 -= arg5 * invLong1;
                    arg5 = 0;
                }

                // Same left/right choice as in the B-middle case, but with a flat top (A and C on
                // one row) the lower-half slopes invLong0 and invLong1 decide.
                if (~arg5 != ~arg2 && ~invLong2 > ~invLong0
                        || ~arg2 == ~arg5 && ~invLong0 > ~invLong1) {

                    int v1 = arg4 - arg5;
                    int v2 = arg5 - arg2;
                    int j2 = arg2 * stride;

                    while (--v2 >= 0) {
                        Class224_Sub11.method2482(60, z1 >> 483015664, 0, z0 >> -1123446544, pixels, j2);
                        j2 += stride;
                        z0 += invLong0;
                        z1 += invLong2;
                    }

                    do {
                        v1--;
                        if (~v1 > -1) {
                            return;
                        }
                        Class224_Sub11.method2482(39, z2 >> 855905712, 0, z0 >> -698478160, pixels, j2);
                        z2 += invLong1;
                        j2 += stride;
                        z0 += invLong0;
                    } while (true);

                }
                int v1 = arg4 - arg5;
                int v2 = arg5 - arg2;
                int j2 = arg2 * stride;

                while (--v2 >= 0) {
                    Class224_Sub11.method2482(45, z0 >> -1958234832, 0, z1 >> 189843984, pixels, j2);
                    j2 += stride;
                    z1 += invLong2;
                    z0 += invLong0;
                }

                while (--v1 >= 0) {
                    Class224_Sub11.method2482(111, z0 >> 2142052304, 0, z2 >> 269515984, pixels, j2);
                    j2 += stride;
                    z0 += invLong0;
                    z2 += invLong1;
                }
            }
        } else if (~arg5 > ~arg4) {
            // C is the top vertex. A is the middle vertex when it lies above B; otherwise B is,
            // which is handled after this block.
            if (arg4 > arg2) {
                int z0;
                int z1;
                z1 = z0 = arg1 << 575464208;
                int z2 = arg7 << -1291538736;
                if (~arg5 > -1) {
                    z1 -= invLong1 * arg5;
                    z0 -= arg5 * invLong2;
                    arg5 = 0;
                }
                if (~arg2 > -1) {
                    z2 -= invLong0 * arg2;
                    arg2 = 0;
                }
                // The C→B edge in z1 is the left bound when its slope is smaller than the C→A
                // slope in z0.
                if (invLong1 < invLong2) {
                    int v1 = arg4 - arg2;
                    int v2 = arg2 - arg5;
                    int j2 = stride * arg5;
                    do {
                        v2--;
                        if (~v2 > -1) {
                            break;
                        }
                        Class224_Sub11.method2482(101, z1 >> 1388327088, 0, z0 >> 1669421136, pixels, j2);
                        z0 += invLong2;
                        z1 += invLong1;
                        j2 += stride;
                    } while (true);
                    do {
                        v1--;
                        if (~v1 > -1) {
                            return;
                        }
                        Class224_Sub11.method2482(104, z1 >> 195094896, 0, z2 >> 1844765872, pixels, j2);
                        z2 += invLong0;
                        z1 += invLong1;
                        j2 += stride;
                    } while (true);
                }
                int v1 = arg4 - arg2;
                int v2 = arg2 - arg5;
                int j2 = stride * arg5;
                while (--v2 >= 0) {
                    Class224_Sub11.method2482(111, z0 >> 1254701840, 0, z1 >> -15376176, pixels, j2);
                    z1 += invLong1;
                    j2 += stride;
                    z0 += invLong2;
                }
                do {
                    v1--;
                    if (~v1 > -1) {
                        return;
                    }
                    Class224_Sub11.method2482(63, z2 >> 202875600, 0, z1 >> -691312144, pixels, j2);
                    z1 += invLong1;
                    z2 += invLong0;
                    j2 += stride;
                } while (true);
            }
            // B is the middle vertex. The upper half runs between C→A and C→B, and the lower half
            // follows B→A, with z2 starting at B's x.
            int z0;
            int z1;
            z1 = z0 = arg1 << 999729104;
            if (arg5 < 0) {
                z1 -= invLong1 * arg5;
                z0 -= invLong2 * arg5;
                arg5 = 0;
            }
            int z2 = arg3 << -333317072;
            if (~arg4 > -1) {
                z2 -= invLong0 * arg4;
                arg4 = 0;
            }
            if (invLong2 <= invLong1) {
                int v1 = arg2 - arg4;
                int v2 = arg4 - arg5;
                int j2 = stride * arg5;
                do {
                    v2--;
                    if (~v2 > -1) {
                        break;
                    }
                    Class224_Sub11.method2482(99, z0 >> 1494254384, 0, z1 >> -1469781712, pixels, j2);
                    z0 += invLong2;
                    j2 += stride;
                    z1 += invLong1;
                } while (true);
                while (--v1 >= 0) {
                    Class224_Sub11.method2482(110, z0 >> -1627803088, 0, z2 >> -1161923152, pixels, j2);
                    z2 += invLong0;
                    j2 += stride;
                    z0 += invLong2;
                }
                return;
            }
            int v1 = arg2 - arg4;
            int v2 = arg4 - arg5;
            int j2 = stride * arg5;
            while (--v2 >= 0) {
                Class224_Sub11.method2482(71, z1 >> 941793200, 0, z0 >> 1622644688, pixels, j2);
                z0 += invLong2;
                j2 += stride;
                z1 += invLong1;
            }
            while (--v1 >= 0) {
                Class224_Sub11.method2482(105, z2 >> 1138662224, 0, z0 >> -1058857648, pixels, j2);
                j2 += stride;
                z2 += invLong0;
                z0 += invLong2;
            }
        } else {
            // B is the top vertex. A is the middle vertex when C is not above it, so a tie between
            // those rows lands here.
            if (arg5 >= arg2) {
                int z0;
                int z1;
                z1 = z0 = arg3 << 1642297552;
                int z2 = arg7 << 364246032;
                if (~arg4 > -1) {
                    z0 -= invLong1 * arg4;
                    z1 -= arg4 * invLong0;
                    arg4 = 0;
                }
                if (~arg2 > -1) {
                    z2 -= arg2 * invLong2;
                    arg2 = 0;
                }
                if (invLong1 <= invLong0) {
                    int v1 = arg5 - arg2;
                    int v2 = arg2 - arg4;
                    int j2 = arg4 * stride;
                    do {
                        v2--;
                        if (~v2 > -1) {
                            break;
                        }
                        Class224_Sub11.method2482(122, z0 >> 26795600, 0, z1 >> 276773488, pixels, j2);
                        z0 += invLong1;
                        z1 += invLong0;
                        j2 += stride;
                    } while (true);
                    while (--v1 >= 0) {
                        Class224_Sub11.method2482(109, z0 >> -1930144944, 0, z2 >> 909845968, pixels, j2);
                        z2 += invLong2;
                        z0 += invLong1;
                        j2 += stride;
                    }
                    return;
                }
                int v1 = arg5 - arg2;
                int v2 = arg2 - arg4;
                int j2 = stride * arg4;
                while (--v2 >= 0) {
                    Class224_Sub11.method2482(70, z1 >> 879606576, 0, z0 >> 1739531504, pixels, j2);
                    z0 += invLong1;
                    z1 += invLong0;
                    j2 += stride;
                }
                do {
                    v1--;
                    if (~v1 > -1) {
                        return;
                    }
                    Class224_Sub11.method2482(67, z2 >> -506087888, 0, z0 >> 1546225680, pixels, j2);
                    z0 += invLong1;
                    j2 += stride;
                    z2 += invLong2;
                } while (true);
            }
            // C is the middle vertex. z0 follows B→C, z1 follows B→A, and z2 starts at C's x for
            // C→A.
            int z0;
            int z1;
            z1 = z0 = arg3 << 449831472;

            if (~arg4 > -1) {
                z0 -= arg4 * invLong1;
                z1 -= invLong0 * arg4;
                arg4 = 0;
            }

            int z2 = arg1 << 746509104;

            if (~arg5 > -1) {
                z2 -= invLong2 * arg5;
                arg5 = 0;
            }

            // Left/right choice; with a flat top (B and C on one row), the lower-half slopes
            // invLong2 and invLong0 decide instead.
            if (~arg5 != ~arg4 && ~invLong1 < ~invLong0
                    || ~arg5 == ~arg4 && ~invLong2 > ~invLong0) {

                int v1 = arg2 - arg5;
                int v2 = arg5 - arg4;
                int j2 = arg4 * stride;

                do {
                    v2--;
                    if (~v2 > -1) {
                        break;
                    }
                    Class224_Sub11.method2482(85, z1 >> 256398928, 0, z0 >> -1451888592, pixels, j2);
                    j2 += stride;
                    z1 += invLong0;
                    z0 += invLong1;
                } while (true);

                while (--v1 >= 0) {
                    Class224_Sub11.method2482(72, z1 >> 1115089200, 0, z2 >> 1419741264, pixels, j2);
                    z1 += invLong0;
                    j2 += stride;
                    z2 += invLong2;
                }
                return;
            }
            int v1 = arg2 - arg5;
            int v2 = arg5 - arg4;
            int j2 = arg4 * stride;

            while (--v2 >= 0) {
                Class224_Sub11.method2482(110, z0 >> 832391408, 0, z1 >> 169780752, pixels, j2);
                j2 += stride;
                z0 += invLong1;
                z1 += invLong0;
            }

            while (--v1 >= 0) {
                Class224_Sub11.method2482(97, z2 >> -1074074384, 0, z1 >> 278152208, pixels, j2);
                z2 += invLong2;
                j2 += stride;
                z1 += invLong0;
            }
        }

    }

    /**
     * True when the buffer holds at least left * height bytes. For example, a 100 by 50 buffer has
     * 5000 bytes, so hasCapacity(50, 100, 0) is true and hasCapacity(51, 100, 0) is false.
     */
    final boolean hasCapacity(int height, int left, int up) {

        if (up != 0) {
            fillTriangle(-25, -66, -52, 104, -97, false, -118);
        }
        hasCapacityCalls++;
        if (pixels.length < left * height)
            return false;
        return true;
    }

    final void clearPixels(int arg0) {
        clearPixelsCalls++;

        int i = -1;
        // i starts at -1 and each write pre-increments it. While i < limit, the unrolled block
        // writes i+1 through i+8; for a 10-byte buffer limit is 2, so bytes 0 to 7 go in one pass
        // and the loop below clears 8 and 9.
        int limit = pixels.length - 8;

        // Clears eight bytes per step, then the remainder one by one.
        while (~i > ~limit) {
            pixels[++i] = 0;
            pixels[++i] = 0;
            pixels[++i] = 0;
            pixels[++i] = 0;
            pixels[++i] = 0;
            pixels[++i] = 0;
            pixels[++i] = 0;
            pixels[++i] = 0;
        }

        // Clears whatever the unrolled loop left. A buffer shorter than 8 bytes is cleared here
        // entirely, and an empty one is not touched.
        while (~i > ~(pixels.length - 1)) {
            pixels[++i] = 0;
        }

        // Any arg0 other than 27474 ends with buildIconTags on an empty id array, which yields an
        // empty string and changes no painter slot.
        if (arg0 != 27474)
            buildIconTags(29, new int[0]);
    }
}
