package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

//GIF image decoder class.

final class GifDecoder {
    /**
     * Every frame is decoded up front, and each stored frame is a full-canvas image already
     * composed over the earlier frames, so any frame can be shown on its own.
     */
    private DataInputStream input; //input stream for reading the gif data
    private int status; //status of the decoding process (0 for no error, 1 for a format error, 2 for a missing input stream)
    private int width; //gif image width
    private int height; //gif image height
    private boolean hasGlobalColorTable; //whether the gif image has a global ColorTable
    private int globalColorTableSize; //size of the global ColorTable
    private int globalColorTable[]; //global ColorTable
    private int localColorTable[]; //local ColorTable
    private int activeColorTable[]; //active ColorTable
    private int backgroundIndex; //background color index
    private int backgroundColor; //background color
    private int restoreBackgroundColor; //color for restoring frame
    private boolean hasLocalColorTable; //whether the frame has a local ColorTable
    private boolean interlaced; //whether the frame is interlaced
    private int localColorTableSize; //size of the local ColorTable
    private int frameLeft; //x coordinate of the upper left corner of the frame
    private int frameTop; //y coordinate of the upper left corner of the frame
    private int frameWidth; //frame width
    private int frameHeight; //frame height
    private int restoreLeft; //x coordinate of the upper left portion of a frame for restoring frame
    private int restoreTop; //y coordinate of the upper left portion of a frame for restoring frame
    private int restoreWidth; //width of the portion of a frame for restoring frame
    private int restoreHeight; //height of the portion of a frame for restoring frame
    /**
     * Static, so every decoder instance shares these two compose images.
     */
    private static Image currentImage; //Image object used for composing a frame
    private static Image previousImage; //Image object used for composing a frame
    
    private byte blockBuffer[] = new byte[256]; //buffer for data block
    private int blockSize = 0; //size of the current data block
    /**
     * This is 0 only before any graphic control extension has been read; a stored 0 is read as 1.
     * Like the transparency flag and the delay, it carries over to later frames that have no
     * extension of their own.
     */
    private int disposalMethod = 0; //disposal method (1, 2 or 3)
    private int restoreDisposalMethod = 0; //disposal method of a frame for restoring frame
    private boolean hasTransparency = false; //whether the frame includes a transparent color
    private int frameDelay = 0; //frame duration
    private int transparentIndex; //transparent color index
    private short prefixTable[]; //working table
    private byte suffixTable[]; //working table
    private byte pixelStack[]; //working table
    private byte indexBuffer[]; //image data buffer
    private int pixels[]; //image data buffer
    private int previousPixels[]; //image data buffer

    private Vector frames; //frame vector
    private int frameCount; //frame count

    //getter for the frame duration
    protected final int getFrameDelay(int n) {
        // Returns -1 when n is out of range. Overwrites frameDelay as a side effect.
        frameDelay = -1;
        if (n < 0 || n >= frameCount) return frameDelay;
        frameDelay = ((ImageSlot) frames.elementAt(n)).delay;
        return frameDelay;
    }

    //getter for the frame count
    protected final int getFrameCount() {
        return frameCount;
    }

    //getter for the first frame
    protected final Image getFirstFrame() {
        return getFrame(0);
    }

    //make a frame image using the current frame and the saved frame images
    private void composeFrame() {
        try {
            // Starts from currentImage, which readFrames has just created blank at canvas size. If
            // the read fails, the new zero-filled array is used instead.
            pixels = new int[width * height];
            currentImage.getRGB(pixels, 0, width, 0, 0, width, height);
        }
        catch (Exception e) {
        }
        if (restoreDisposalMethod > 0) { //start from a saved frame image
            if (restoreDisposalMethod == 3) {
                // frameCount already counts the frame being composed (index frameCount - 1), so n
                // is the frame just disposed and n - 1 the one before it. For the fourth frame, n
                // = 2 and frame 1 is restored. With no such frame the canvas stays blank.
                int n = frameCount - 2;
                if (n > 0) previousImage = getFrame(n - 1);
                else previousImage = null;
            }
            if (previousImage != null) {
                try {
                    //prepare for the previous frame image
                    previousPixels = new int[width * height];
                    previousImage.getRGB(previousPixels, 0, width, 0, 0, width, height);
                }
                catch (Exception e) {
                }
                // The canvas becomes a copy of the kept frame before the new frame is drawn over
                // it.
                System.arraycopy(previousPixels, 0, pixels, 0, width * height);
                if (restoreDisposalMethod == 2 ) {
                    // Clears the previous frame's rectangle, clipped to the canvas. It is cleared
                    // to 0 when the current frame has transparency, otherwise to the background
                    // color recorded with the previous frame.
                    int c = 0;
                    if (!hasTransparency) c = restoreBackgroundColor;
                    int right = Math.min(restoreLeft + restoreWidth, width);
                    int bottom = Math.min(restoreTop + restoreHeight, height);
                    for (int y = restoreTop; y < bottom; y++) {
                        int k = y * width + restoreLeft;
                        int dx = y * width + right;
                        for (int x = k; x < dx; x++) {
                            pixels[x] = c;
                        }
                    }
                }
            }
        }

        //add new frame
        int pass = 1;
        // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
        // from 2, every 2nd from 1. With frameHeight 10 the order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                while (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                    case 2:
                        iline = 4;
                        break;
                            
                    case 3:
                        iline = 2;
                        inc = 4;
                        break;
                            
                    case 4:
                        iline = 1;
                        inc = 2;
                    }
                }
                line = iline;
                iline += inc;
            }
            // Rows below the canvas are dropped, and columns past its right edge are cut off by
            // dx.
            line += frameTop;
            if (line < height) {
                int k = line * width;
                int dx = k + frameLeft + frameWidth;
                if ((k + width) < dx) {
                    dx = k + width;                    
                }
                
                k += frameLeft;
                // The source row follows decode order i, while the target row is the de-interlaced
                // line.
                int n1 = i * frameWidth;
                for (int x = k; x < dx; x++) {
                    int c = indexBuffer[n1++] & 0xff;
                    c = activeColorTable[c];
                    // Color 0 comes only from the zeroed transparent slot or from unfilled table
                    // entries, since read colors carry alpha 0xff. Those pixels keep what lies
                    // underneath.
                    if (c != 0) pixels[x] = c;
                }
            }
        }
        currentImage = Image.createRGBImage(pixels, width, height, false);
    }

    //getter for a frame image
    protected final Image getFrame(int n) {
        Image im = null;
        if (n >= 0 && n < frameCount)
          im = ((ImageSlot) frames.elementAt(n)).image;
        return im;
    }

    //decode a GIF image
    protected final int decode(DataInputStream is) {
        // Returns 0 on success, 1 on a format or I/O error, and 2 for a null stream. Frames, color
        // tables and graphic control settings from an earlier decode are dropped, and the stream
        // is closed whatever the result.
        status = 0;
        frameCount = 0;
        disposalMethod = restoreDisposalMethod = frameDelay = 0;
        hasTransparency = false;
        frames = new Vector();
        globalColorTable = null;
        localColorTable = null;
        if (is != null) {
            input = is;
            //decode header block
            readHeader();
            if (!hasError()) {
                //decode block successively
                readFrames();
                if (frameCount < 0) status = 1;
            }
        }
        else {
            status = 2;
        }
        try {
            if (is != null) is.close();
        }
        catch (IOException e) {
        }
        return status;
    }

    //check whether an error found during the decoding process
    private boolean hasError() {
        if (status != 0) return true;
        return false;
    }

    //read a byte from the input stream
    private int readByte() {
        // End of stream gives -1 without setting status. An I/O error sets status 1 and gives 0.
        int bt = 0;
        try {
            bt = input.read();
        }
        catch (IOException e) {
            //I/O error
            status = 1;
        }
        return bt;
    }

    //read a data block from the input stream
    private int readBlock() {
        // A length byte of 0 ends a sub-block chain, and -1 at end of stream reads nothing. A
        // block holds at most 255 bytes, so the 256-byte blockBuffer always fits it.
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count;
                // read may return fewer bytes than asked, so the loop continues until the block is
                // full or the stream ends.
                while (n < blockSize) {
                    count = input.read(blockBuffer, n, blockSize - n);
                    if (count == -1) break;
                    n += count;
                }
            }
            catch (IOException e) {
            }
            if (n < blockSize) {
                //format error
                status = 1;
            }
        }
        return n;
    }

    //read a color table from the input stream
    private int[] readColorTable(int n) {
        // Each entry is three bytes: r, g, b. On a short read, status becomes 1 and null is
        // returned.
        int nbyte = 3 * n;
        int ctable[] = null;
        byte cbuf[] = new byte[nbyte];
        int k = 0;
        try {
            while(k < nbyte){              
                cbuf[k] = input.readByte();
                k++;
            }
        }
        catch (IOException e) {
        }
        if (k < nbyte) {
            //insufficient color table data
            status = 1;
        }
        else {
            // The table always has 256 entries, so any byte index is in range. Entries past n stay
            // 0 and so draw as transparent.
            ctable = new int[256];
            int i = 0;
            int c = 0;
            while (i < n) {
                int r = cbuf[c++] & 0xff;
                int g = cbuf[c++] & 0xff;
                int b = cbuf[c++] & 0xff;
                // The result is opaque ARGB: r 0x12, g 0x34, b 0x56 gives 0xFF123456.
                ctable[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return ctable;
    }

    //read frames successively
    private void readFrames() {
        int bs, n;
        boolean eoi = false; //false until we encounter the tailer
        // Stops at the trailer or at the first error.
        while (!eoi && !hasError()) {
            //image separator(frame header block) = 0x2c
            //extension block = 0x21
            //tailer block = 0x3b
            switch (readByte()) {         
            case 0: //pad
                break;
                
            case 0x21: //extension block
                switch (readByte()) {
                case 0xf9: //graphic control extension
                    // The first byte is the block size, the second the packed flags.
                    n = readByte();
                    n = readByte();
                    // Disposal sits in bits 2-4; unspecified (0) is treated as 1.
                    disposalMethod = (n & 0x1c) >> 2;
                    if (disposalMethod == 0) disposalMethod = 1;
                    hasTransparency = ((n & 1) != 0);
                    //frame delay value = 1/100 sec
                    frameDelay = 10 * readShort();
                    transparentIndex = readByte();
                    n = readByte();
                    break;
                    
                case 0xff: //application extension
                    // The first sub-block holds the 11-byte application identifier.
                    readBlock();
                    String app = "";
                    for (n = 0; n < 11; n++) {
                        app += (char) blockBuffer[n];
                    }
                    if (app.equals("NETSCAPE2.0")) {
                        skipAppBlocks();
                    }
                    else {
                        skipSubBlocks();
                    }
                    break;
                    
                default:
                    skipSubBlocks();
                }
                break;
                
            case 0x3b: //tailer block (end of GIF data stream)
                eoi = true;
                break;
                
            case 0x2c: //frame header block
                //read image descriptor
                frameLeft = readShort();
                frameTop = readShort();
                frameWidth = readShort();
                frameHeight = readShort();
                // The long product keeps npix from overflowing int. readShort gives -1 at end of
                // stream, which fails this check.
                if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
                        || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
                    status = 1;
                    break;
                }
                n = readByte();
                hasLocalColorTable = ((n & 0x80) != 0);
                interlaced = ((n & 0x40) != 0);
                // The size is 2 shifted left by the low three bits: 0 gives 2 entries, 7 gives
                // 256.
                localColorTableSize = (2 << (n & 7));
                if (hasLocalColorTable) {
                    //read local color table
                    localColorTable = readColorTable(localColorTableSize);
                    activeColorTable = localColorTable;
                }
                else {
                    // Without a local table the global table itself is used, so the transparency
                    // change below alters it until it is restored after this frame.
                    activeColorTable = globalColorTable;
                    // When the background is the transparent color, restoreBackgroundColor later
                    // takes 0, so disposal 2 then clears to 0.
                    if (hasTransparency && backgroundIndex == transparentIndex) backgroundColor = 0;
                }
                int savedColor = 0;
                if (activeColorTable == null) status = 1;
                // Rejects a transparent index of -1 from end of stream before it indexes the
                // table.
                if (hasTransparency && (transparentIndex < 0 || transparentIndex >= 256)) status = 1;
                if (hasTransparency && !hasError()) {
                    savedColor = activeColorTable[transparentIndex];
                    // Zeroed so composeFrame leaves these pixels untouched. It is put back after
                    // the frame is stored.
                    activeColorTable[transparentIndex] = 0;
                }
                if (!hasError()) {
                    //read frame data
                    int npix = frameWidth * frameHeight;
                    // The index buffer and LZW tables are kept across frames; the buffer grows
                    // only when a frame needs more pixels.
                    if (indexBuffer == null || indexBuffer.length < npix) {
                        indexBuffer = new byte[npix];
                    }
                    if (prefixTable == null) prefixTable = new short[4096];
                    if (suffixTable == null) suffixTable = new byte[4096];
                    if (pixelStack == null) pixelStack = new byte[4096 + 1];
                    //Initialize GIF data stream decoder.
                    bs = readByte();
                    // A minimum code size above 11 would put the first free code past the
                    // 4096-entry tables.
                    if (bs < 0 || bs > 11) {
                        status = 1;
                        break;
                    }
                    int codeSize = bs; //codeSize bits for actual data
                    // With code size 8: clear is 256, the end code 257, the first free code 258,
                    // and codes start 9 bits wide.
                    int clear = 1 << codeSize;
                    int eof = clear + 1;
                    int avail = clear + 2;
                    int old = -1;
                    int codeMask = (1 << (codeSize + 1)) - 1;
                    int codeBits = codeSize + 1;
                    for (int code = 0; code < clear; code++) {
                        prefixTable[code] = 0;
                        suffixTable[code] = (byte) code;
                    }
                    //decode GIF pixel stream
                    int top = 0;
                    int data = 0;
                    int count = 0;
                    int datum = 0;
                    int bits = 0;
                    int pixels = 0;
                    int first = 0;
                    int nextCode;
                    int blockByteIndex = 0; //read position in blockBuffer
                    while (pixels < npix) {
                        if (top == 0) {
                            // Bytes are added above the bits still held, least significant first.
                            // A code is the low codeBits bits.
                            if (bits < codeBits) {
                                //get the next byte from the input stream
                                if (count == 0) {
                                    //read a new data block
                                    count = readBlock();
                                    // Data ran out, so the loop ends and the remaining pixels get
                                    // index 0.
                                    if (count <= 0) break;
                                    blockByteIndex = 0;
                                }
                                datum += (blockBuffer[blockByteIndex++] & 0xff) << bits;
                                bits += 8;
                                count--;
                                continue;
                            }
                            //get the code value
                            nextCode = datum & codeMask;
                            datum >>= codeBits;
                            bits -= codeBits;
                            //interprete the code
                            if ((nextCode > avail) || (nextCode == eof)) break;
                            if (nextCode == clear) {
                                //reset the decoder
                                codeBits = codeSize + 1;
                                codeMask = (1 << codeBits) - 1;
                                avail = clear + 2;
                                old = -1;
                                continue;
                            }
                            // The first code after a clear is a single pixel and adds no table
                            // entry.
                            if (old == -1) {
                                pixelStack[top++] = suffixTable[nextCode];
                                old = nextCode;
                                first = nextCode;
                                continue;
                            }
                            int inCode = nextCode;
                            // A code not yet in the table stands for the previous string plus that
                            // string's first pixel.
                            if (nextCode == avail) {
                                pixelStack[top++] = (byte) first;
                                nextCode = old;
                            }
                            // Walks the chain to its root, pushing pixels in reverse; codes below
                            // clear are single pixels.
                            while (nextCode > clear) {
                                pixelStack[top++] = suffixTable[nextCode];
                                nextCode = prefixTable[nextCode];
                            }
                            first = suffixTable[nextCode] & 0xff;
                            pixelStack[top++] = (byte) first;
                            // Once the table is full, codes are still decoded but add no entry.
                            if (avail < 4096) {
                                prefixTable[avail] = (short) old;
                                suffixTable[avail] = (byte) first;
                                avail++;
                                // The code width grows by one when the next free code reaches a
                                // power of two, up to 12 bits. At 9 bits, mask 511 plus avail 512
                                // gives 1023 for 10 bits.
                                if (((avail & codeMask) == 0) && (avail < 4096)) {
                                    codeBits++;
                                    codeMask += avail;
                                }
                            }
                            old = inCode;
                            //decode the next code
                        }
                        // Pops one pixel per pass, in reverse of push order.
                        top--;
                        indexBuffer[data++] = pixelStack[top];
                        pixels++;
                    }
                    // Pixels the stream did not supply use color index 0.
                    for (n = data; n < npix; n++) {
                        indexBuffer[n] = 0;
                    }
                    // Consumes any data sub-blocks left after decoding, through the terminator.
                    skipSubBlocks();
                    if (!hasError()) {
                        //frame image to vector
                        frameCount++;
                        // frameCount now includes this frame, which composeFrame relies on for
                        // disposal 3.
                        currentImage = Image.createImage(width, height);
                        //compute the current frame image
                        composeFrame();
                        //save the current frame image to the vector
                        frames.addElement(new ImageSlot(currentImage, frameDelay));
                        // Puts back the color zeroed for transparency, so a shared global table is
                        // whole for the next frame.
                        if (hasTransparency) activeColorTable[transparentIndex] = savedColor;
                        // Recorded so that the next frame applies this frame's disposal over this
                        // frame's area.
                        restoreDisposalMethod = disposalMethod;
                        restoreLeft = frameLeft;
                        restoreTop = frameTop;
                        restoreWidth = frameWidth;
                        restoreHeight = frameHeight;
                        //keep the frame image for composing the next frame
                        previousImage = currentImage;
                        restoreBackgroundColor = backgroundColor;
                        //initialization
                        localColorTable = null;
                    }
                    
                }
                break;
                
            // Any other block byte, including -1 at end of stream, ends decoding with a format
            // error.
            default:
                //unrecognized block
                status = 1;
            
            }
        }
    }

    //read header data(GIF logical screen descriptor, Global Color Table) from the input stream
    private void readHeader() {
        // Six bytes hold the signature and version; only the signature is checked.
        String id = "";
        for (int n = 0; n < 6; n++) {
            id += (char) readByte();
        }
        if (!id.startsWith("GIF")) {
            status = 1;
            return;
        }
        width = readShort();
        height = readShort();
        // The long product keeps width * height from overflowing int in composeFrame.
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
            status = 1;
            return;
        }
        int n = readByte();
        hasGlobalColorTable = ((n & 0x80) != 0);
        // Same size rule as for local tables.
        globalColorTableSize = (2 << (n & 7));
        backgroundIndex = readByte();
        // The pixel aspect ratio is read only to advance the stream.
        n = readByte();
        if (hasGlobalColorTable && !hasError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            // Without a global table, backgroundColor keeps whatever value it had before.
            if (globalColorTable != null && backgroundIndex >= 0 && backgroundIndex < globalColorTable.length) {
                backgroundColor = globalColorTable[backgroundIndex];
            }
        }
    }

    //skip application blocks
    private void skipAppBlocks() {
        do {
            readBlock();
        }
        while (blockSize > 0 && !hasError());
    }

    //read 16-bit value, LSB first
    private int readShort() {
        // Little-endian: bytes 0x40, 0x01 give 320. At end of stream both reads are -1 and the
        // result is -1.
        return readByte() | (readByte() << 8);
    }

    //skip the remaining data sub-blocks
    private void skipSubBlocks() {
        // Reads sub-blocks until a zero length, end of stream or an error.
        do {
            readBlock();
        }
        while (blockSize > 0 && !hasError());
    }

    //close the GIF image
    final void close() {
        // Clearing input makes a second call do nothing.
        try {
            if (input != null) {
                input.close();
                input = null;
            }
        }
        catch (Exception e) {
        }
    }

}
