// Stand-in for the in-house encoding.Base64 codec (not served by any registry): the push
// messages' content is Base64; decoding is done with android.util.Base64.
package encoding;

public class Base64 {

	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
