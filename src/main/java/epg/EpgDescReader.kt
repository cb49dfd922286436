/*
 * A concrete description reader that adds nothing to DescReaderBase.
 */
package epg

import alarm.EpgGridFragment

class EpgDescReader(owner: EpgGridFragment.DescCallback) : DescReaderBase(owner)
