/*
 * Cuts teletext PES payload into fixed 46-byte lines and writes each full line to every text
 * track. A line split across consume calls is carried in packetBuffer. When an aligned packet
 * finishes, one key-frame sample is committed to each track with the packet's time and the byte
 * count written.
 */
package com.google.android.exoplayer2.extractor.ts;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.Collections;
import java.util.List;

/**
 * Logic to handle Teletext Subtitle samples within a TS packet.
 */
public final class TtxSubtitleReader implements ElementaryStreamReader {
  private final List<TtxSubtitleInfo> subtitleInfos;
  private final TrackOutput[] outputs;

  private static final int TTX_SUBTITLE_MAX_SAMPLE_LEN = 46;

  /**
   * 0 means no aligned packet is open. 1 means the next byte must be a teletext data identifier. 2
   * means lines are being written.
   */
  private int writingSample;
  private long sampleTimeUs;
  private int sampleBytesWritten;
  private int bytesToCheck;
  /**
   * Holds one line; its position counts the bytes of an unfinished line already held.
   */
  private final ParsableByteArray packetBuffer;

  public TtxSubtitleReader(List<TtxSubtitleInfo> inputSubtitleInfos) {
    Log.v("rbrb", "new TtxSubtitleReader");
    subtitleInfos = inputSubtitleInfos;
    outputs = new TrackOutput[inputSubtitleInfos.size()];
    packetBuffer = new ParsableByteArray(TTX_SUBTITLE_MAX_SAMPLE_LEN);
    packetBuffer.reset(0);
    writingSample = 0;
  }

  @Override
  public void consume(ParsableByteArray data) {
    if (writingSample == 1) { //start of new sample
      // If this byte is out of range the whole call is dropped and the state stays 1, so the first
      // byte of the next call is tested again.
      int firstByte = 0xFF & data.readUnsignedByte();
      if (0x10 > firstByte || firstByte > 0x1F) {
        // the data identifier of teletext data lies in the range 0x10 to 0x1F
        return;
      }
      writingSample = 2;
    }
    else if (writingSample == 2 && packetBuffer.bytesLeft()>0) //finish off partial subtitle line with the remaining bytes
    {
      // offset is the number of bytes of the partial line already held. Example: position 30 and
      // limit 46 give offset 30. If data then has 10 bytes, readCount is 40, below 46, so the
      // position moves to 40 and the method returns.
      int offset = packetBuffer.limit()-packetBuffer.bytesLeft();
      int readCount = Math.min(TTX_SUBTITLE_MAX_SAMPLE_LEN, offset + data.bytesLeft());
      for (int i = offset; i < readCount; i++) {
        packetBuffer.getData()[i] = (byte)(data.readUnsignedByte() & 0xFF);
      }
      if (readCount < TTX_SUBTITLE_MAX_SAMPLE_LEN) {
        packetBuffer.setPosition(readCount);
        return;
      }
      // sampleData reads from the buffer's position, so the position is rewound before each track
      // gets the same line.
      for (TrackOutput output : outputs) {
        packetBuffer.setPosition(0);
        output.sampleData(packetBuffer, TTX_SUBTITLE_MAX_SAMPLE_LEN);
      }
      sampleBytesWritten += TTX_SUBTITLE_MAX_SAMPLE_LEN;
    }

    // TtxSubs need to be counted by lines (TTX_SUBTITLE_MAX_SAMPLE_LEN bytes at a time  always)
    int bytesLeft = data.bytesLeft();
    do {
      // Only whole lines are copied here; a remainder of under 46 bytes falls through to the carry
      // step.
      if (bytesLeft <= 0 || bytesLeft < TTX_SUBTITLE_MAX_SAMPLE_LEN)
        break;
      int readCount = Math.min(TTX_SUBTITLE_MAX_SAMPLE_LEN, bytesLeft);
      for (int i = 0; i < readCount; i++) {
        packetBuffer.getData()[i] = (byte)(data.readUnsignedByte() & 0xFF);
      }
      packetBuffer.setLimit(TTX_SUBTITLE_MAX_SAMPLE_LEN);
      for (TrackOutput output : outputs) {
        packetBuffer.setPosition(0);
        output.sampleData(packetBuffer, TTX_SUBTITLE_MAX_SAMPLE_LEN);
      }
      sampleBytesWritten += TTX_SUBTITLE_MAX_SAMPLE_LEN;
      bytesLeft -= TTX_SUBTITLE_MAX_SAMPLE_LEN;
    } while (true);

    // move unfinished bytes to start of buffer
    if (bytesLeft > 0) {
      for (int i=0; i<bytesLeft; i++)
        packetBuffer.getData()[i] = (byte)(data.readUnsignedByte() & 0xFF);
      packetBuffer.setPosition(bytesLeft);
      packetBuffer.setLimit(TTX_SUBTITLE_MAX_SAMPLE_LEN);
    }
  }

  @Override
  public void seek() {
    // The line in progress is abandoned until the next aligned packet starts.
    writingSample = 0;
  }

  @Override
  public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
    Log.v("rbrb", "new TtxSubtitleReader createTracks:"+outputs.length);
    // Each subtitle info gets its own track at the same index, with that info's initialization
    // data and language in its format.
    for (int i = 0; i < outputs.length; i++) {
      TtxSubtitleInfo subtitleInfo = subtitleInfos.get(i);
      idGenerator.generateNewId();
      TrackOutput output = extractorOutput.track(idGenerator.getTrackId(), C.TRACK_TYPE_TEXT);
      output.format(new Format.Builder()
              .setId(idGenerator.getFormatId())
              .setSampleMimeType("application/ttxsubs")
              .setInitializationData(Collections.singletonList(subtitleInfo.initializationData))
              .setLanguage(subtitleInfo.language)
              .build());
      outputs[i] = output;
    }
  }

  @Override
  public void packetStarted(long pesTimeUs, int flags) {
    // Packets without the data alignment indicator leave the current state and time as they are.
    if ((flags & TsPayloadReader.FLAG_DATA_ALIGNMENT_INDICATOR) == 0) {
      return;
    }
    writingSample = 1;
    sampleTimeUs = pesTimeUs;
    sampleBytesWritten = 0;
    bytesToCheck=2;
  }

  @Override
  public void packetFinished() {
    // Bytes of a line not yet full are not counted. reset(0) sets the limit to 0, so the
    // partial-line branch stays off until bytes are carried again.
    if (writingSample > 0) {
      for (TrackOutput output : outputs) {
        output.sampleMetadata(sampleTimeUs, C.BUFFER_FLAG_KEY_FRAME, sampleBytesWritten, 0, null);
      }
      writingSample = 0;
      packetBuffer.reset(0);
    }
  }
}
