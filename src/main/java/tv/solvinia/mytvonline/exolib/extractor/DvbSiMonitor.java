/*
 * Watches DVB service information in a transport stream by adding section readers to a shared
 * PID-to-reader map and driving them from a message state machine on its own handler thread. In
 * scan mode 2 it reads the NIT. Once both the NIT and the PSI are done or timed out, in either
 * order, it reads the SDT and reports each TV service with its logical channel number and PMT
 * data, then signals that the scan is done. In scan mode 1 it reads TDT and TOT to keep a cached
 * clock, then starts EIT reading, which advances that clock and prompts EPG update notices; PMT
 * version changes are also forwarded. Readers report progress only by posting message codes, and
 * init creates the thread and handler, so it must run before onPsiDone or release.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.util.SparseArray;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ts.SectionPayloadReader;
import com.google.android.exoplayer2.extractor.ts.SectionReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import tv.solvinia.mytvonline.exolib.epg.EitEvent;
import tv.solvinia.mytvonline.exolib.util.CloseableLock;
import tv.solvinia.mytvonline.exolib.util.MultiSparseArray;

import media.player.TdtParser;

public class DvbSiMonitor extends SiMonitor {

	/**
	 * Passed this monitor in init; the handler later asks it isPsiScanDone, and the SDT reader
	 * asks it findPmtMap.
	 */
	public final PsiMonitor psiMonitor;
	/**
	 * Map from PID to payload reader; every change made in this class passes filterLock along with
	 * it.
	 */
	public final SparseArray<TsPayloadReader> sectionFilters;
	public final ReentrantLock filterLock;

	/**
	 * Created in init; readers and timeouts all post their codes to siHandler, so the state fields
	 * in DvbSiHandler change on this one thread.
	 */
	public HandlerThread handlerThread;
	public DvbSiHandler siHandler;

	// dvb lcn (original NID + TS ID + Service ID)
	public final MultiSparseArray<DvbDesc.DvbLogicalChannel.LogicalChannel> logicalChannels = new MultiSparseArray<>();

	// dvb scanned host ts stream (original NID + TS ID)
	public final MultiSparseArray<ScannedStream> scannedServices = new MultiSparseArray<>();
	/**
	 * Delivery entries built from NIT descriptors in scan mode 2, keyed like scannedServices by
	 * stream key plus the hash of the uri built from the descriptor; the SDT reader copies their
	 * version into nitVersion.
	 */
	public final MultiSparseArray<ScannedStream> nitStreams = new MultiSparseArray<>();

	/**
	 * Holds the last PMT version passed to onUpdateEs, seeded from init's pmtVersion.
	 */
	public int programNumber; // for ES update

	public DvbSiMonitor(PsiMonitor psiMonitor, SparseArray<TsPayloadReader> sectionFilters,
			ReentrantLock filterLock) {
		this.psiMonitor = psiMonitor;
		this.sectionFilters = sectionFilters;
		this.filterLock = filterLock;
	}

	/**
	 * Starts from 32; a PMT version is a 5-bit field (0–31), so in scan mode 1 the first PMT seen
	 * with a listener set always differs and reaches onUpdateEs.
	 */
	public void init(int scanMode, Uri uri) {
		init(scanMode, uri, 32);
	}

	public void init(int scanMode, Uri uri, int pmtVersion) {
		handlerThread = new HandlerThread("DvbSi");
		handlerThread.start();

		siHandler = new DvbSiHandler(handlerThread.getLooper());

		this.scanMode = scanMode;
		this.uri = uri;

		this.programNumber = pmtVersion;

		// The PSI monitor gets this object and scanMode before any timeout or filter message is
		// posted.
		this.psiMonitor.init(this, scanMode, 65535);

		// PSI timeout
		siHandler.sendEmptyMessageDelayed(100, 10000L);

		// Mode 2 posts NIT filtering at once and mode 1 posts TDT filtering after 2 s; other modes
		// start neither, and only the 10 s PSI timeout stays queued.
		if (scanMode == 2) {
			// NIT filtering
			siHandler.sendEmptyMessage(1);
		} else if (scanMode == 1) {
			// TDT filtering
			siHandler.sendEmptyMessageDelayed(3, 2 * 1000);
		}

		// Drops LCNs from an earlier run so SDT results take channel numbers only from this run's
		// NIT; scannedServices and nitStreams are not cleared here.
		logicalChannels.clear();
	}

	@Override
	public void onPmtChanged(int programNumber, Psi.Pmt pmt) {
		super.onPmtChanged(programNumber, pmt);

		// Scan mode 2 reports services through the SDT path, so PMT changes are not forwarded in
		// that mode.
		if (scanMode == 2) {
			return;
		}

		if (scanMode == 1) {
			// The listener hears only when the PMT version differs from the last stored one. It
			// starts from the pmtVersion argument, 32 by default.
			if (this.programNumber != pmt.version && listener != null) {
				this.programNumber = pmt.version;
				listener.onUpdateEs(pmt);
			}
		}
	}

	@Override
	public void onPsiDone() {
		super.onPsiDone();
		// Cancels the pending PSI timeout so it cannot post a second 50 after this one.
		siHandler.removeMessages(100);

		siHandler.sendEmptyMessage(50);
	}

	/**
	 * Filters are removed before the PSI monitor is released; quitting the thread leaves any
	 * still-queued messages, such as pending timeouts, unprocessed.
	 */
	public void release() {
		reset();
		psiMonitor.release();

		handlerThread.quit();
	}

	/**
	 * Deletes each PID listed in filterIds from the shared map under filterLock, then empties the
	 * list; handler state is left as it was, so reset alone does not restart scanning.
	 */
	public void reset() {
		SparseArray<TsPayloadReader> localFilters = sectionFilters;
		// try-with-resources releases filterLock even if a delete or a log call throws.
		try (CloseableLock ignored = CloseableLock.lock(filterLock)) {

			for (int pid : filterIds) {
				localFilters.delete(pid);

				logger.i("Remove section filter(0x%x)", pid);
			}
		}

		filterIds.clear();
	}

	/**
	 * Reads TDT (table 112) and TOT (table 115) sections from PID 20 and stores the UTC time, with
	 * the uptime at which it was read, in TdtParser's shared cache, which EitReader later
	 * advances.
	 */
	public class TdtTotReader implements SectionPayloadReader {

		public final ParsableBitArray sectionBits;
		public int tableId;

		public Calendar utc;

		public TdtTotReader() {
			// Only the first 2 bytes are used, to hold the TOT descriptor loop length.
			byte[] sectionData = new byte[8];
			sectionBits = new ParsableBitArray(sectionData);
		}

		@Override
		public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
				TsPayloadReader.TrackIdGenerator trackIdGenerator) {

		}

		@Override
		public void consume(ParsableByteArray sectionData) {
			tableId = sectionData.readUnsignedByte();

			//@formatter:off
			/* TOT > TDT 수신 후 진입 */
			if (tableId != 115
					&& tableId != 112) { return; }
			//@formatter:on

			sectionData.skipBytes(2);

			// The 2 skipped bytes hold the section length field; parseTdt reads the UTC time that
			// follows it.
			utc = TdtParser.parseTdt(sectionData);

			logger.i("On TDT(0x%x - %s)", tableId,
					String.format(Locale.ENGLISH, "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", utc));

			// Saving the uptime together with the calendar lets EitReader add the elapsed
			// milliseconds without waiting for the next TDT.
			TdtParser.cachedCalendar = utc;
			TdtParser.cachedUptime = SystemClock.uptimeMillis();
			if (tableId == 115) {
				sectionData.readBytes(sectionBits, 2);
				sectionBits.skipBits(4); // reserved_for_future_use

				// Clamped to the bytes still present; for example, a field of 13 with 9 bytes left
				// gives 9, so parseSequence is never asked to read past the data.
				int dlength = Math.min(sectionBits.readBits(12), sectionData.bytesLeft());

				// The consumed <= 0 check ends the loop if parseSequence did not advance, which
				// would otherwise repeat forever with the same dlength.
				while (dlength > 0) {
					int dlen = sectionData.getPosition();
					for (DvbDesc dvbDesc : DvbDesc.parseSequence(sectionData, dlength)) {
						if (dvbDesc.tag == 88) {
							DvbDesc.LocalTimeOffset lto = (DvbDesc.LocalTimeOffset) dvbDesc.innerDesc;

							String country = new String(lto.contryCode);

							// Only the offset for the country matching TdtParser.defaultLanguage
							// is logged; it is not applied to the cached time.
							if (TdtParser.defaultLanguage.equalsIgnoreCase(country)) {
								logger.i("local time offset : %d", lto.localTimeOffset);
							}
						}
					}

					int consumed = sectionData.getPosition() - dlen;
					if (consumed <= 0) {
						break;
					}
					dlength -= consumed;
				}
			}

			// Only a TDT or TOT that arrives while its state is still 3 posts a done message; the
			// handler then sets that state to 53 or 54, so later sections only refresh the cache.
			if (tableId == 112 && siHandler.tdtState == 3) {
				siHandler.sendEmptyMessage(53);
			} else if (tableId == 115 && siHandler.totState == 3) {
				siHandler.sendEmptyMessage(54);
			}
		}
	}

	/**
	 * Reads EIT sections from PID 18, counts events in the current time window that carry
	 * short-event text, and asks the handler for an EPG update notice when the count is nonzero.
	 */
	public class EitReader implements SectionPayloadReader {

		public final ParsableBitArray sectionBits;

		public EitReader() {
			// 5 bytes: 3 bytes of BCD duration, then running status, the free CA flag and the
			// 12-bit descriptor loop length.
			byte[] sectionData = new byte[5];
			sectionBits = new ParsableBitArray(sectionData);
		}

		@Override
		public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
				TsPayloadReader.TrackIdGenerator trackIdGenerator) {
		}

		@Override
		public void consume(ParsableByteArray sectionData) {
			int tableId = sectionData.readUnsignedByte();
			// Only these three table ids are handled; any other table leaves the cached clock
			// untouched.
			if (0x4E != tableId && 0x50 != tableId && 0x51 != tableId) { return; }

			// advance the cached TDT time by the uptime elapsed since it was last updated
			Calendar cur;
			if (TdtParser.cachedCalendar == null) {
				cur = null;
			} else {
				long now = SystemClock.uptimeMillis();
				// Example: a cache of 12:00:00 set at uptime 1000 and read at uptime 61000 becomes
				// 12:01:00, with its stored uptime moved to 61000.
				TdtParser.cachedCalendar.add(Calendar.MILLISECOND, (int) (now - TdtParser.cachedUptime));
				TdtParser.cachedUptime = now;
				cur = TdtParser.cachedCalendar;
			}

			// Skips the section length field that follows the table id.
			sectionData.skipBytes(2);
			sectionData.readUnsignedShort(); // service_id
			sectionData.readUnsignedByte(); // version_number, current_next_indicator

			// section_number, last_section_number
			sectionData.skipBytes(2);

			sectionData.readUnsignedShort(); // transport_stream_id
			sectionData.readUnsignedShort(); // original_network_id

			sectionData.readUnsignedByte(); // segment_last_section_number
			sectionData.readUnsignedByte(); // last_table_id

			// Each event has a 12-byte fixed part (id, start, duration, flags and length), hence
			// the length > 11 test.
			int length = sectionData.bytesLeft();
			int dlength;
			int found = 0;

			while (length > 11) {
				EitEvent info = new EitEvent();
				info.eventId = sectionData.readUnsignedShort();

				Calendar startTime = TdtParser.parseTdt(sectionData);
				info.startTime = startTime;

				sectionData.readBytes(sectionBits, 5);
				// Six BCD digits hh mm ss; for example, bytes 01 30 00 give 1*3600 + 30*60 + 0 =
				// 5400 s.
				long duration = (sectionBits.readBits(4) * 10 + sectionBits.readBits(4)) * 3600 +
						(sectionBits.readBits(4) * 10 + sectionBits.readBits(4)) * 60 +
						(sectionBits.readBits(4) * 10 + sectionBits.readBits(4));
				info.duration = (int) duration;

				info.runStatus = sectionBits.readBits(3);
				sectionBits.readBit(); // free_CA_mode
				dlength = sectionBits.readBits(12);
				// A descriptor loop longer than the remaining data ends processing of the whole
				// section at this event.
				if (dlength > sectionData.bytesLeft()) {
					break;
				}

				int i, descCount;
				int dlen = sectionData.getPosition();

				// Clones keep info.startTime unchanged while the end time and the 24-hour limit
				// are computed.
				Calendar endTime = (Calendar) info.startTime.clone();
				endTime.add(Calendar.SECOND, info.duration);

				Calendar startLimit = (Calendar) info.startTime.clone();
				startLimit.add(Calendar.HOUR, 24);

				// Descriptors are parsed only when a time is known, that time is before the
				// event end, and it is not more than 24 hours after the start. For example, a
				// 10:00 start with 3600 s gives an 11:00 end and a limit of 10:00 the next day.
				// With no cached time, nothing is parsed and found stays 0.
				if (cur != null
						&& cur.before(endTime)
						&& !(cur.after(startLimit))) {

					List<DvbDesc> descSequence = DvbDesc.parseSequence(sectionData, dlength);

					descCount = descSequence.size();

					boolean defaultFound = false;
					// A short event in the default language sets language, title and synopsis; a
					// parental rating takes the first entry whose country matches that same
					// language.
					for (i = 0; i < descCount; i++) {
						DvbDesc desc = descSequence.get(i);
						if (desc.tag == 77) {
							DvbDesc.ShortEvent shortEvt = (DvbDesc.ShortEvent) desc.innerDesc;

							String language = new String(shortEvt.lang);
							if (TdtParser.defaultLanguage.equalsIgnoreCase(language)) {
								info.language = new String(shortEvt.lang);
								info.title = shortEvt.eventName;
								info.synopsis = shortEvt.text;

								defaultFound = true;
							}

							continue;
						}

						if (desc.tag == 85) {
							DvbDesc.ParentalRating shortEvt = (DvbDesc.ParentalRating) desc.innerDesc;
							for (Pair<byte[], Integer> pair : shortEvt.list) {
								String language = new String(pair.first);
								if (TdtParser.defaultLanguage.equalsIgnoreCase(language)) {
									info.ratingContry = new String(pair.first);
									info.ratingValue = pair.second;
									break;
								}
							}
						}
					}

					// no event text in the default language: fall back to any short event
					if (!defaultFound && descSequence.size() > 0) {
						// There is no break, so the last short-event descriptor in the list is the
						// one kept.
						for (i = 0; i < descCount; i++) {

							DvbDesc desc = descSequence.get(i);
							if (desc.tag == 77) {
								DvbDesc.ShortEvent shortEvt = (DvbDesc.ShortEvent) desc.innerDesc;
								info.language = new String(shortEvt.lang);
								info.title = shortEvt.eventName;
								info.synopsis = shortEvt.text;

								defaultFound = true;
							}
						}
					}

					if (defaultFound) {
						// Counts events that got short-event text in either language.
						found++;
					}
				}

				// Jumps past the descriptor loop whether it was parsed or skipped, so the next
				// event header is read at the right offset.
				sectionData.setPosition(dlen + dlength);

				// Subtracts the 12-byte fixed part plus the descriptors; for example, dlength 20
				// takes 32 off length.
				length -= (dlength + 5 + 7);
			}

			if (found > 0) {
				// Each qualifying section posts 200 after 2 s; when one fires, the handler removes
				// the other pending 200s, so a burst of sections inside that window gives one
				// onUpdateEpg.
				siHandler.sendEmptyMessageDelayed(200, 2000);
			}
		}
	}

	/**
	 * Reads NIT sections whose table id equals the constructor value (64 from the handler) and
	 * collects service counts, delivery entries and LCNs from each transport stream entry, then
	 * posts 51.
	 */
	public class NitReader implements SectionPayloadReader {

		/**
		 * Holds the expected table id, compared against the first byte of each section, not the
		 * network_id field read later.
		 */
		public final int networkId;
		/**
		 * Running total across every section this reader consumes; it is never reset.
		 */
		public int serviceCount;
		public final ParsableBitArray sectionBits;

		public NitReader(int networkId) {
			this.networkId = networkId;

			byte[] sectionData = new byte[2];
			sectionBits = new ParsableBitArray(sectionData);

			serviceCount = 0;
		}

		@Override
		public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
				TsPayloadReader.TrackIdGenerator trackIdGenerator) {
		}

		@Override
		public void consume(ParsableByteArray sectionData) {

			int tableId = sectionData.readUnsignedByte();
			if (tableId != this.networkId) {
				return;
			}

			// short_section_syntax_indicator 1
			// application_specific_section_indicator 1
			// reserved 2
			sectionData.skipBytes(2);

			int networkId = sectionData.readUnsignedShort();

			// Keeps bits 5..1 of the byte; for example, 0xC5 gives (0xC5 & 0x3E) >> 1 = 2,
			// dropping the reserved bits and current_next_indicator.
			int version = (sectionData.readUnsignedByte() & 0x3e) >> 1;

			// section_number 8
			// last_section_number 8
			sectionData.skipBytes(2);

			// reserved_future_use 4
			sectionData.readBytes(sectionBits, 2);
			sectionBits.skipBits(4);
			int ndlen = sectionBits.readBits(12);
			// The extra 2 bytes are the transport stream loop length that must follow the network
			// descriptors; a section failing this check posts no 51.
			if (ndlen + 2 > sectionData.bytesLeft()) {
				return;
			}
			sectionData.skipBytes(ndlen);

			// reserved_future_use 4
			sectionData.readBytes(sectionBits, 2);
			sectionBits.skipBits(4);

			int length = sectionBits.readBits(12);

			logger.i("On Nit(0x%x)", networkId);

			while (length > 0) {
				// Each entry needs a 6-byte fixed part: both ids and the descriptor length.
				if (sectionData.bytesLeft() < 6) {
					break;
				}
				// Both ids are combined below as (originalNetworkId << 16) | transportStreamId;
				// for example, 0x0022 and 0x0001 give 0x00220001.
				short transportStreamId = sectionData.readShort();
				short originalNetworkId = sectionData.readShort();

				// reserved_future_use 4
				// transport_descriptors_length 12
				int dlength = sectionData.readUnsignedShort() & 0xFFF;
				if (dlength > sectionData.bytesLeft()) {
					break;
				}
				int dlen = sectionData.getPosition();

				List<DvbDesc> descSequence = DvbDesc.parseSequence(sectionData, dlength);
				for (DvbDesc dvbDesc : descSequence) {
					DvbDesc desc = dvbDesc;
					if (desc.tag == 65) {
						DvbDesc.ServiceList sl = (DvbDesc.ServiceList) desc.innerDesc;

						serviceCount += sl.services.size();
					} else if (desc.tag == 90) {
						DvbDesc.TerrestrialDeliverySystem td =
								(DvbDesc.TerrestrialDeliverySystem) desc.innerDesc;

						// Only scan mode 2 records delivery entries; an entry that already exists
						// under the same key and uri hash is kept unchanged.
						if (2 == scanMode) {
							Uri uri =
									Uri.parse("dvbt://0.0.0/" + td.centreFrequency + "?bw=" + (int) td.bandwidth);

							MultiSparseArray<ScannedStream> streams = nitStreams;
							ScannedStream stream =
									streams.get((originalNetworkId << 16) | transportStreamId, uri.hashCode());
							if (stream == null) {
								stream = new ScannedStream(uri);
								stream.onid = originalNetworkId;
								stream.tsid = transportStreamId;
								stream.version = version;

								nitStreams.put(
										(originalNetworkId << 16) | transportStreamId, uri.hashCode(), stream);
							}
						}
					} else if (desc.tag == 131
							|| desc.tag == 136) {
						// Each LCN is stored once per stream key and service id; a later
						// descriptor repeating that pair does not change the stored number.
						DvbDesc.DvbLogicalChannel lcn = (DvbDesc.DvbLogicalChannel) desc.innerDesc;

						for (DvbDesc.DvbLogicalChannel.LogicalChannel ch : lcn.channels) {
							MultiSparseArray<DvbDesc.DvbLogicalChannel.LogicalChannel> channels = logicalChannels;
							DvbDesc.DvbLogicalChannel.LogicalChannel channel =
									channels.get((originalNetworkId << 16) | transportStreamId, ch.serviceId);
							if (channel == null) {
								channel = new DvbDesc.DvbLogicalChannel.LogicalChannel();
								channel.serviceId = ch.serviceId;
								channel.channelNumber = ch.channelNumber;
								channel.visibleFlag = ch.visibleFlag;
								channel.onid = originalNetworkId;
								channel.tsid = transportStreamId;
								logicalChannels.put(
										(originalNetworkId << 16) | transportStreamId, ch.serviceId, channel);

								logger.i(
										"Add LCN(0x%x:0x%x:0x%x)", originalNetworkId, transportStreamId, ch.serviceId);
							}
						}
					} else {
						logger.i(">> Not handle desc : 0x%x", desc.tag);
					}
				}

				// Moves to the end of this entry's descriptors however far parseSequence read.
				sectionData.setPosition(dlen + dlength);
				length -= (6 + dlength);
			}

			// Posted for each NIT section that gets this far; in scan mode 2 the handler removes
			// the PID 16 filter when it handles this.
			siHandler.sendEmptyMessage(51);
		}
	}

	/**
	 * Reads SDT sections whose table id matches the constructor value (66 from the handler),
	 * records the scanned stream once per key in scan mode 2, and reports each TV service with its
	 * name, LCN and PMT data.
	 */
	public class SdtReader implements SectionPayloadReader {

		public final int tableId;
		public final ParsableBitArray sectionBits;

		public SdtReader(int tableId) {
			this.tableId = tableId;

			byte[] sectionData = new byte[5];
			sectionBits = new ParsableBitArray(sectionData);
		}

		@Override
		public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
				TsPayloadReader.TrackIdGenerator trackIdGenerator) {
		}

		@Override
		public void consume(ParsableByteArray sectionData) {

			int tableId = sectionData.readUnsignedByte();

			if (tableId != this.tableId) {
				return;
			}

			// short_section_syntax_indicator 1
			// reserved_future_use 3
			sectionData.skipBytes(2);

			// stream_id 16
			short tsId = sectionData.readShort();

			// reserved_future_use
			// current_next_indicator
			int version = (sectionData.readUnsignedByte() & 0x3e) >> 1;

			// section_number 8
			// last_section_number 8
			sectionData.skipBytes(2);

			// original_network_id 16
			short originalNid = sectionData.readShort();

			// reserved_future_use 8
			sectionData.skipBytes(1);

			logger.i("on SDT(0x%x:0x%x)", originalNid, tsId);

			// A stream is recorded once per key and uri hash; nitVersion is set only when a NIT
			// delivery entry exists under the same key and uri hash.
			if (scanMode == 2
					&& scannedServices.get((originalNid << 16) | tsId, uri.hashCode()) == null) {

				ScannedStream stream = new ScannedStream(uri);
				stream.onid = originalNid;
				stream.tsid = tsId;
				stream.version = version;

				ScannedStream nitStream = nitStreams.get((originalNid << 16) | tsId, uri.hashCode());
				if (nitStream != null) {
					stream.nitVersion = nitStream.version;
				}

				scannedServices.put((originalNid << 16) | tsId, uri.hashCode(), stream);
			}

			int length = sectionData.bytesLeft();

			while (length > 0) {

				// Each service entry has a 5-byte fixed part; with fewer bytes left, the loop
				// ends.
				if (sectionData.bytesLeft() < 5) {
					break;
				}
				sectionData.readBytes(sectionBits, 5);

				Service service = new Service();
				service.serviceId = sectionBits.readBits(16);
				sectionBits.skipBits(6);
				service.eitScheduleFlag = sectionBits.readBit();
				service.eitPresentFollowFlag = sectionBits.readBit();
				service.runningStatus = sectionBits.readBits(3);
				service.caMode = sectionBits.readBit();
				int dlength = sectionBits.readBits(12);
				if (dlength > sectionData.bytesLeft()) {
					break;
				}

				int dlen = sectionData.getPosition();

				List<DvbDesc> descSequence = DvbDesc.parseSequence(sectionData, dlength);

				int descCount = descSequence.size();
				for (int i = 0; i < descCount; i++) {

					DvbDesc desc = descSequence.get(i);
					// If several service descriptors appear, the type and name of the last one are
					// kept.
					if (desc.tag == 72) {
						DvbDesc.Service serv = (DvbDesc.Service) desc.innerDesc;
						service.serviceType = serv.serviceType;
						service.serviceName = serv.serviceName;
					}
				}

				boolean isTv = false;
				// Only these service types count as TV and reach the listener; three of them also
				// set hdResolution below.
				switch (service.serviceType) {
					case 0x01:
					case 0x02:
					case 0x11:
					case 0x16:
					case 0x19:
					case 0x82:
						isTv = true;
						break;
				}

				DvbDesc.DvbLogicalChannel.LogicalChannel channel =
						logicalChannels.get((originalNid << 16) | tsId, service.serviceId);
				// With no LCN from the NIT, for example after a NIT timeout, the major number is
				// 0.
				if (channel != null) {
					service.majorNumber = channel.channelNumber;
				} else {
					service.majorNumber = 0;
				}

				// HD
				if (service.serviceType == 0x11 || service.serviceType == 0x19 ||
						service.serviceType == 0x82) {
					service.hdResolution = true;
				}

				Psi.Pmt pmt = psiMonitor.findPmtMap(service.serviceId);
				// No PMT for this service id, so placeholders are used: 8192, one above the
				// largest 13-bit PID; version 32, one above the largest 5-bit version; and no
				// streams counted.
				if (pmt == null) {
					logger.w("Fail found PMT (service_id:0x%x)", service.serviceId);
					service.pcrPid = 8192;
					service.pmtVersion = 32;

					service.videoPid = 8192;
					service.audioPid = 8192;

					service.videoType = -1;
					service.audioType = -1;

					service.nvideo = 0;
					service.naudio = 0;
					service.nsubtitle = 0;
					service.nttx = 0;

					service.hasDolby = false;
				} else {

					service.pcrPid = pmt.pcrPid;
					service.pmtVersion = pmt.version;

					pmt.getEsInfo(pmt.progNumber, service);
				}

				if (isTv) {
					logger.i("Found Channel : %d-%s", service.majorNumber, service.serviceName);
					listener.scanServiceResult(uri, service);
				}

				sectionData.setPosition(dlen + dlength);
				// Subtracts the 5-byte fixed part plus the descriptors; for example, dlength 18
				// takes 23 off length.
				length -= (dlength + 5);
			}

			// Posted for each SDT section; the handler then cancels the scan timeout, removes the
			// PID 17 filter and calls scanDone.
			siHandler.sendEmptyMessage(52);
		}
	}

	/**
	 * Runs the message state machine; each state field holds the code of the last message that set
	 * it (scan 0/1/51/2, TDT 0/3/53, TOT 0/3/54, EPG 0/5, PSI 0/50), and TdtTotReader reads
	 * tdtState and totState to decide whether to post.
	 */
	public class DvbSiHandler extends Handler {

		public int scanState;
		public int tdtState;
		public int totState;

		public int epgState;
		public int psiState;

		public DvbSiHandler(Looper looper) {
			super(looper);
			scanState = 0;
			tdtState = 0;
			totState = 0;
			epgState = 0;
			psiState = 0;
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				// PSI done arrives from onPsiDone or from the PSI timeout; SDT starts here only if
				// the NIT finished first, otherwise case 51 starts it.
				case 50: {
					logger.i("on WHAT_PSI_DONE");
					removeMessages(100);
					psiState = 50;
					if (scanMode == 2) {
						if (scanState == 51) {
							startSdtScan();
						}
					}
				}
				break;

				case 1: {
					logger.i("on WHAT_NIT_FILTERING");
					scanState = 1;

					// The reader accepts table id 64 on PID 16; a 20 s timeout posts 51 so the SDT
					// scan still starts if no NIT arrives.
					addSectionFilter(sectionFilters, filterLock, 16, new SectionReader(new NitReader(64)));

					/* timeout */
					sendEmptyMessageDelayed(101, 20000L);
				}
				break;

				case 51: {
					logger.i("on WHAT_NIT_DONE");
					removeMessages(101);
					scanState = 51;
					if (scanMode == 2) {

						removeSectionFilter(sectionFilters, filterLock, 16);

						// Starts the SDT if PSI is done, either by the PSI monitor's own check or
						// because an earlier 50 was handled.
						if (psiMonitor.isPsiScanDone() || psiState == 50) {
							startSdtScan();
						}
					}
				}
				break;

				case 52: {
					logger.i("on WHAT_SDT_DONE");
					// Cancels the 3 s scan timeout so 102 does not call scanDone again.
					removeMessages(102);

					removeSectionFilter(sectionFilters, filterLock, 17);

					listener.scanDone(uri);
				}
				break;

				case 3: {
					logger.i("on WHAT_TDT_FILTERING");
					tdtState = 3;
					totState = 3;

					// TDT and TOT share PID 20, so one reader handles both, and either one can
					// start the EPG.
					addSectionFilter(sectionFilters, filterLock, 20, new SectionReader(new TdtTotReader()));
				}
				break;

				// A PSI timeout is treated as PSI done, so scanning goes on, and services whose
				// PMT was never found get placeholder values.
				case 100: {
					logger.w("PSI Timeout");
					sendEmptyMessage(50);
				}
				break;

				// A missing NIT is treated as done, so the SDT scan runs without LCNs or NIT
				// delivery entries.
				case 101: {
					logger.w("NIT Timeout");
					sendEmptyMessage(51);
				}
				break;

				case 102: {
					logger.w("Channel SCAN Timeout");
					listener.scanDone(uri);
				}
				break;

				case 53: {
					logger.i("on WHAT_TDT_DONE");
					tdtState = 53;
					if (epgState == 0) {
						this.sendEmptyMessage(5);
					}
				}
				break;

				case 54: {
					logger.i("on WHAT_TOT_DONE");
					totState = 54;

					if (epgState == 0) {
						this.sendEmptyMessage(5);
					}
				}
				break;

				case 5: {
					logger.i("on WHAT_EPG_START");

					// Drops a second 5 that is queued when both TDT and TOT finished before this
					// ran, so the EIT filter is added only once per pair.
					removeMessages(5);
					epgState = 5;

					addSectionFilter(sectionFilters, filterLock, 18, new SectionReader(new EitReader()));
				}
				break;

				case 200:
					logger.i("on WHAT_NOTIFY_UPDATE_EVENT");
					removeMessages(200);
					listener.onUpdateEpg();
					break;

				default: {
					logger.w("Not handle case(%d)", msg.what);
				}
			}

			super.handleMessage(msg);
		}

		/**
		 * Adds the SDT reader for table id 66 on PID 17, then allows 3 s before 102 calls scanDone
		 * without it.
		 */
		public final void startSdtScan() {
			addSectionFilter(
					sectionFilters, filterLock, 17, new SectionReader(new SdtReader(66)));

			scanState = 2;
			sendEmptyMessageDelayed(102, 3000L);
		}
	}
}
