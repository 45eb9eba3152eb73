/*
 * Serialises the values of UI components for a request in one of two forms. The overloads taking a
 * LittleDataOutputStream write binary fields: little-endian int lengths or counts, Shift_JIS
 * bytes, and 0/1 flag bytes. The overloads taking an OutputStreamWriter write URL-encoded text
 * through Str.urlEncode. The two forms encode some values differently, so a caller must pick the
 * overloads that match the target format. makeYYYYMMDDHHMM builds a separate numeric timestamp
 * string.
 */
package app.http;

import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;

import ksf.component.KCheckBox;
import ksf.component.KComboBox;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KTextBox;
import ksf.util.Str;

/**
 * コンポーネントのアイテムを書き込む
 */
public class ComponentWriter {

	/**
	 * コンポーネントを似の書き込みのデータ型に合わせて変換して
	 * 出力ストリームに書き込む
	 * @param out
	 * @throws Exception
	 */
	public void writeTxtBoxData(LittleDataOutputStream out,KTextBox box) throws Exception {
		String s = (String)box.property(KComponent.P_TEXT);
		// The prefix is the byte length of the Shift_JIS encoding, not the character count:
		// two-byte characters count twice.
		out.writeIntLittle(s.getBytes("SJIS").length);//長さ
		out.write(s.getBytes("SJIS"));//データ
	}
	public void writeChkBoxData(LittleDataOutputStream out,KCheckBox box) throws Exception {
		// In binary form a checked box is written as 1, anything else as 0.
		if(box.attribute(KComponent.A_CHECKED)==1){
			out.writeByte(1);
        }else{
			out.writeByte(0);
        }
	}
	public void writeComboBoxData(LittleDataOutputStream out,KComboBox box) throws Exception {
		KDataItem item = (KDataItem)box.property(KComponent.P_SELECTED_ITEM);
		// No selection writes length 0, which the receiver cannot tell apart from a selected item
		// with an empty key.
		if(item==null){
			out.writeIntLittle(0);
		}else{
			out.writeIntLittle(item.key.getBytes("SJIS").length);//長さ
			out.write(item.key.getBytes("SJIS"));
		}
	}

	/**
	 * セレクトボックス
	 * @param out
	 * @param box
	 * @throws Exception
	 */
	public void writeSelectBoxData(LittleDataOutputStream out,KComboBox box) throws Exception {
		// Without items, only a count of 0 is written. Otherwise the count is followed by each
		// item's int code.
		if(box.property(KComponent.P_ITEMS)==null){
			out.writeIntLittle(0);
		}else{
			KDataItem[] items = (KDataItem[])box.property(KComponent.P_ITEMS);
			//長さ
			out.writeIntLittle(items.length);
			for(int i=0;i<items.length;i++){
				out.writeIntLittle(items[i].code);
			}
		}
	}

	/**
	 * コンポーネントを似の書き込みのデータ型に合わせて変換して
	 * 出力ストリームに書き込む
	 * @param out
	 * @throws Exception
	 */
	public void writeTxtBoxData(OutputStreamWriter out,KTextBox box) throws Exception {
		String s = (String)box.property(KComponent.P_TEXT);
		out.write(Str.urlEncode(s));
	}
	public void writeChkBoxData(OutputStreamWriter out,KCheckBox box) throws Exception {
		// In text form a checked box is written as "2", not "1" as in the binary form.
		if(box.attribute(KComponent.A_CHECKED)==1){
			out.write(Str.urlEncode("2"));
        }else{
			out.write(Str.urlEncode("0"));
        }
	}
	public void writeComboBoxData(OutputStreamWriter out,KComboBox box) throws Exception {
		KDataItem item = (KDataItem)box.property(KComponent.P_SELECTED_ITEM);
		// With no selection nothing is written, leaving the field value empty.
		if(item!=null){
			out.write(Str.urlEncode(item.key));
		}
	}

	/**
	 * セレクトボックス
	 * @param out
	 * @throws Exception
	 */
	public void writeSelectBoxData(OutputStreamWriter out,KComboBox box) throws Exception {
		if(box.property(KComponent.P_ITEMS)==null){

		}else{
			KDataItem[] items = (KDataItem[])box.property(KComponent.P_ITEMS);
			// Codes are written one after another with no separator and without URL encoding.
			for(int i=0;i<items.length;i++){
				out.write(Integer.toString(items[i].code));
			}
		}
	}


	/**
     * 入力されたDateを"yyyymmddhh24mi"
     * の数字文字列に変換する。
     *
     * @param date
     * @return
     */
    public String makeYYYYMMDDHHMM(Date date){

        // Uses the default time zone and locale calendar, so the same Date can give different
        // digits on devices set to different zones.
        Calendar cal = Calendar.getInstance();

        cal.setTime(date);

        long yyyy = cal.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1.
        long MM = cal.get(Calendar.MONTH) + 1;
        long dd = cal.get(Calendar.DAY_OF_MONTH);
        long hh24 = cal.get(Calendar.HOUR_OF_DAY);
        long mi = cal.get(Calendar.MINUTE);

        // Each later field takes two decimal places below the one before it, so month 3, day 7,
        // 9:05 add 3070905 to the year scaled by 10^8. The math is done in longs because a
        // four-digit year times 10^8 goes past the int range.
        long val = (yyyy * 100000000)
                   + (MM * 1000000)
                   + (dd * 10000)
                   + (hh24 * 100)
                   + mi;

        return String.valueOf(val);
    }
}
