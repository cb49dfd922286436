package com.google.android.exoplayer2.text.ttx;

import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes EBU teletext (ETS 300 706) carried in DVB data units (EN 300 472) and keeps the rows of
 * one page, the subtitle page given as 0xMPP (magazine M, page PP; magazine 0 stands for 8).
 * Text between Start Box and End Box is what a subtitle page shows; control codes become spaces.
 */
public final class TtxParser {

  private static final int DATA_UNIT_EBU_TELETEXT_NON_SUBTITLE = 0x02;
  private static final int DATA_UNIT_EBU_TELETEXT_SUBTITLE = 0x03;
  private static final int DATA_UNIT_LENGTH = 46;
  private static final int ROWS = 24;
  private static final int COLUMNS = 40;

  // Characters at 0x23, 0x24, 0x40, 0x5B-0x60 and 0x7B-0x7E of each national option subset (table
  // 36), indexed by the C12-C14 national option bits of the page header.
  private static final int[] NATIONAL_POSITIONS =
      {0x23, 0x24, 0x40, 0x5B, 0x5C, 0x5D, 0x5E, 0x5F, 0x60, 0x7B, 0x7C, 0x7D, 0x7E};
  private static final String[] NATIONAL_SUBSETS = {
      "£$@←½→↑#–¼‖¾÷", // English
      "#$§ÄÖÜ^_°äöüß", // German
      "#¤ÉÄÖÅÜ_éäöåü", // Swedish, Finnish, Hungarian
      "£$é°ç→↑#ùàòèì", // Italian
      "éïàëêùî#èâôûç", // French
      "ç$¡áéíóú¿üñèà", // Portuguese, Spanish
      "#ůčťžýířéáěúš", // Czech, Slovak
      "£$@←½→↑#–¼‖¾÷", // (not defined: English)
  };

  private final int magazine;
  private final int page;
  private final char[][] rows = new char[ROWS][COLUMNS];
  private final boolean[] rowUsed = new boolean[ROWS];
  private final char[][] completedRows = new char[ROWS][COLUMNS];
  private final boolean[] completedRowUsed = new boolean[ROWS];
  private boolean receiving;
  private boolean pageHasContent;
  private int nationalSubset;

  /** @param pageNumber The page as 0xMPP. */
  public TtxParser(int pageNumber) {
    int m = (pageNumber >> 8) & 0x7;
    this.magazine = m == 0 ? 8 : m;
    this.page = pageNumber & 0xFF;
    clearRows();
  }

  public void reset() {
    receiving = false;
    pageHasContent = false;
    clearRows();
  }

  /**
   * Reads the data units in data. Returns 1 when a page of the followed number was completed with
   * text, -1 when it was completed empty (or erased), 0 when no page was completed.
   */
  public int decode(byte[] data, int size) {
    int result = 0;
    for (int offset = 0; offset + DATA_UNIT_LENGTH <= size; offset += DATA_UNIT_LENGTH) {
      int unitId = data[offset] & 0xFF;
      if (unitId != DATA_UNIT_EBU_TELETEXT_SUBTITLE && unitId != DATA_UNIT_EBU_TELETEXT_NON_SUBTITLE) {
        continue;
      }
      // offset + 2: field parity / line offset; + 3: framing code; + 4, + 5: magazine and packet
      // address; + 6 .. + 45: the packet's 40 bytes. Bytes are sent least significant bit first.
      int address1 = unham84(reverse(data[offset + 4]));
      int address2 = unham84(reverse(data[offset + 5]));
      if (address1 < 0 || address2 < 0) {
        continue;
      }
      int packetMagazine = address1 & 0x7;
      if (packetMagazine == 0) {
        packetMagazine = 8;
      }
      int packetNumber = (address1 >> 3) | (address2 << 1);
      int payload = offset + 6;
      if (packetNumber == 0) {
        int completed = onPageHeader(data, payload, packetMagazine);
        if (completed != 0) {
          result = completed;
        }
      } else if (packetNumber <= 23 && receiving && packetMagazine == magazine) {
        onRow(data, payload, packetNumber);
      }
    }
    return result;
  }

  private int onPageHeader(byte[] data, int payload, int packetMagazine) {
    int units = unham84(reverse(data[payload]));
    int tens = unham84(reverse(data[payload + 1]));
    int s2 = unham84(reverse(data[payload + 3]));
    int controls = unham84(reverse(data[payload + 7]));
    if (units < 0 || tens < 0) {
      return 0;
    }
    int headerPage = (tens << 4) | units;
    int completed = 0;
    // Any header in the followed magazine ends the page being received.
    if (receiving && packetMagazine == magazine) {
      receiving = false;
      completed = pageHasContent ? 1 : -1;
      for (int row = 0; row < ROWS; row++) {
        System.arraycopy(rows[row], 0, completedRows[row], 0, COLUMNS);
      }
      System.arraycopy(rowUsed, 0, completedRowUsed, 0, ROWS);
    }
    if (packetMagazine == magazine && headerPage == page) {
      receiving = true;
      if (controls >= 0) {
        nationalSubset = ((controls >> 1) & 1) << 2 | ((controls >> 2) & 1) << 1 | ((controls >> 3) & 1);
      }
      // C4 (erase page) clears the rows kept so far.
      if (s2 >= 0 && (s2 & 0x8) != 0) {
        clearRows();
      }
      pageHasContent = hasContent();
    }
    return completed;
  }

  private void onRow(byte[] data, int payload, int row) {
    char[] line = rows[row];
    boolean inBox = false;
    boolean used = false;
    for (int column = 0; column < COLUMNS; column++) {
      int value = reverse(data[payload + column]) & 0x7F;
      char c = ' ';
      if (value == 0x0B) {
        inBox = true;
      } else if (value == 0x0A) {
        inBox = false;
      } else if (value >= 0x20 && inBox) {
        c = toChar(value);
        if (c != ' ') {
          used = true;
        }
      }
      line[column] = c;
    }
    rowUsed[row] = used;
    if (used) {
      pageHasContent = true;
    }
  }

  private char toChar(int value) {
    for (int i = 0; i < NATIONAL_POSITIONS.length; i++) {
      if (NATIONAL_POSITIONS[i] == value) {
        return NATIONAL_SUBSETS[nationalSubset].charAt(i);
      }
    }
    return value == 0x7F ? '■' : (char) value;
  }

  /** The last completed page's text rows, top to bottom, as one cue. */
  public List<Cue> buildCueList() {
    StringBuilder text = new StringBuilder();
    for (int row = 1; row < ROWS; row++) {
      if (!completedRowUsed[row]) {
        continue;
      }
      String line = new String(completedRows[row]).trim();
      if (line.isEmpty()) {
        continue;
      }
      if (text.length() > 0) {
        text.append('\n');
      }
      text.append(line);
    }
    List<Cue> cues = new ArrayList<>();
    if (text.length() > 0) {
      cues.add(new Cue.Builder().setText(text.toString()).build());
    }
    return cues;
  }

  private boolean hasContent() {
    for (boolean used : rowUsed) {
      if (used) {
        return true;
      }
    }
    return false;
  }

  private void clearRows() {
    for (int row = 0; row < ROWS; row++) {
      java.util.Arrays.fill(rows[row], ' ');
      rowUsed[row] = false;
    }
  }

  private static int reverse(byte b) {
    return Integer.reverse(b & 0xFF) >>> 24;
  }

  /**
   * Hamming 8/4: the data bits are the 2nd, 4th, 6th and 8th bits. Returns -1 for a byte with a
   * double error (a failed parity check that the single-error rule cannot explain).
   */
  private static int unham84(int b) {
    int d1 = (b >> 1) & 1;
    int d2 = (b >> 3) & 1;
    int d3 = (b >> 5) & 1;
    int d4 = (b >> 7) & 1;
    int p1 = b & 1;
    int p2 = (b >> 2) & 1;
    int p3 = (b >> 4) & 1;
    int p4 = (b >> 6) & 1;
    boolean a = (p1 ^ d1 ^ d3 ^ d4) == 1;
    boolean bCheck = (p2 ^ d1 ^ d2 ^ d4) == 1;
    boolean c = (p3 ^ d1 ^ d2 ^ d3) == 1;
    boolean overall = (Integer.bitCount(b) & 1) == 1;
    if (!(a && bCheck && c)) {
      if (overall) {
        return -1;
      }
      // Single error: correct the data bit the failed checks point at.
      if (!a && !bCheck && !c) {
        d1 ^= 1;
      } else if (!a && !bCheck) {
        d4 ^= 1;
      } else if (!bCheck && !c) {
        d2 ^= 1;
      } else if (!a && !c) {
        d3 ^= 1;
      }
    }
    return d1 | (d2 << 1) | (d3 << 2) | (d4 << 3);
  }
}
