/*
 * Exercises standalone helpers, one per test: signature hashing, parameter-map checking with
 * number conversion, reflective method lookup, lazy JSON request parsing, manifest meta-data and
 * serials, key masking in configure text, and bitmap recompression chosen by file extension. Each
 * test builds its own inputs, calls the helper directly and checks the result. The tests share no
 * state beyond the Robolectric application, whose manifest supplies the meta-data values.
 */
package com.weldetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sdk.beehive.base.ParamCheck;
import com.sdk.beehive.beans.DoRequest;
import com.sdk.beehive.util.Utils;
import com.torbebex.common.Common;
import com.weldetec.proxy.DoInitConfigure;
import com.weldetec.utils.BitmapUtils;
import com.weldetec.utils.Signature;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the helpers' rules. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void signatureLayoutsAndCaseBlindCompare() {
		// newSignature hashes its arguments joined by '#'. So ("a", 1, "b") yields the MD5 of
		// "a#1#b" as lower-case hex.
		Signature joined = Signature.newSignature("a", 1, "b");
		assertEquals(com.weldetec.Test.md5("a#1#b"), joined.toString());
		// Comparison with a string ignores case, so the upper-cased digest still counts as equal.
		// A null string does not.
		assertTrue(joined.equals(joined.toString().toUpperCase()));
		assertFalse(joined.equals((String) null));

		// A TreeMap hands the entries over in key order, so b, though inserted first, still comes
		// out after a.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("b", "2");
		map.put("a", "1");
		// newSignature3 joins entries as key=value with '&', then appends '&' and the key. So
		// {a=1, b=2} with "k" hashes "a=1&b=2&k".
		assertEquals(com.weldetec.Test.md5("a=1&b=2&k"), Signature.newSignature3(map, "k").toString());
		// With no entries only the separator and the key remain, giving the hash of "&k".
		assertEquals(com.weldetec.Test.md5("&k"), Signature.newSignature3(new TreeMap<String, String>(), "k").toString());
	}

	@Test
	public void checkParamListConvertsNumbers() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Integers stored here are converted in place by the check: 7 under a long rule becomes
		// 7L, and 3 under a Double rule becomes 3.0.
		params.put("count", 7);
		params.put("price", 3);
		params.put("name", "x");
		// The optional note is absent from the map, which still passes. A null result means every
		// rule passed.
		ParamCheck[] rules = { new ParamCheck("count", long.class, true), new ParamCheck("price", Double.class, true),
				new ParamCheck("name", String.class, true), new ParamCheck("note", String.class, false) };
		assertNull(Utils.checkParamList(params, rules));
		assertEquals(7L, params.get("count"));
		assertEquals(3.0, params.get("price"));
	}

	@Test
	public void checkParamListStopsAtMissingOrWrongType() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("count", "seven");
		ParamCheck missing = new ParamCheck("id", Integer.class, true);
		// A required key that is absent makes checkParamList return that very rule object, with
		// its error message set to the missing-parameter text naming the key.
		assertSame(missing, Utils.checkParamList(params, new ParamCheck[] { missing }));
		assertEquals("id 参数找不到!", missing.getErrorMsg());

		ParamCheck wrong = new ParamCheck("count", Integer.class, true);
		// Rules are checked in array order. The String value fails wrong first, so missing is
		// never reached.
		assertSame(wrong, Utils.checkParamList(params, new ParamCheck[] { wrong, missing }));
		assertTrue(wrong.getErrorMsg().startsWith("count 参数类型错误!"));
		// A key present with a null value is reported as a type error, not as missing. The message
		// then ends by naming null as the passed type.
		params.put("count", null);
		assertSame(wrong, Utils.checkParamList(params, new ParamCheck[] { wrong }));
		assertTrue(wrong.getErrorMsg().endsWith("传递的类型为 null"));
		params.put("count", 7L);
		// A Long is not converted for a float rule, so the rule fails rather than the value being
		// narrowed.
		ParamCheck asFloat = new ParamCheck("count", float.class, true);
		assertSame(asFloat, Utils.checkParamList(params, new ParamCheck[] { asFloat }));
	}

	/**
	 * A single declared method mixing a primitive, a boxed type and an interface parameter, used
	 * for matching argument classes.
	 */
	public static class Target {
		public void run(int times, Long delay, CharSequence name) {
		}
	}

	@Test
	public void suitMethodMatchesBoxedToPrimitive() {
		Method[] methods = Target.class.getDeclaredMethods();
		// Integer matches the int parameter and String matches CharSequence, so the lookup finds
		// run.
		assertEquals("run", Utils.getSuitMethodInArray(methods, "run",
				new Class<?>[] { Integer.class, Long.class, String.class }).getName());
		// Long does not match int, and a two-class list fails on parameter count; both cases give
		// null.
		assertNull(Utils.getSuitMethodInArray(methods, "run", new Class<?>[] { Long.class, Long.class, String.class }));
		assertNull(Utils.getSuitMethodInArray(methods, "run", new Class<?>[] { Integer.class, Long.class }));
	}

	@Test
	public void requestParsesOnceAndReadsValues() {
		DoRequest request = new DoRequest();
		// The params are raw JSON text; parse turns them into a map, nested object included.
		request.setParams("{\"a\":1,\"n\":{\"x\":2}}");
		Map<String, Object> parsed = request.parse();
		assertEquals(Integer.valueOf(1), request.<Integer>getValue("a"));
		assertNull(request.getValue("b"));
		// The first parse result is kept. Setting new params afterwards leaves the same map in
		// place rather than re-parsing.
		request.setParams("{\"a\":5}");
		assertSame(parsed, request.parse());

		DoRequest broken = new DoRequest();
		broken.setParams("not json");
		// Text that isn't JSON makes parse return null.
		assertNull(broken.parse());
	}

	@Test
	public void metaDataFallsBackToDefault() {
		// Values come from the application manifest's meta-data. A name that isn't there returns
		// the given default.
		assertEquals("com.weldetec.DoSplashActivity",
				Common.getmetaData(RuntimeEnvironment.getApplication(), "startActivity", "none"));
		assertEquals("1001", Common.getmetaData(RuntimeEnvironment.getApplication(), "DO_APPID", "0"));
		assertEquals("none", Common.getmetaData(RuntimeEnvironment.getApplication(), "absent", "none"));
		// makeSerial gives 32-character strings that differ from call to call.
		assertEquals(32, Common.makeSerial().length());
		assertFalse(Common.makeSerial().equals(Common.makeSerial()));
	}

	@Test
	public void configureMasksKey() {
		DoInitConfigure configure = new DoInitConfigure();
		configure.setAppId(5);
		configure.setAppKey("abcdefgh");
		// toString masks appKey. For this eight-character key, the first four and last four
		// characters are kept with five asterisks between them.
		assertEquals("[appId = 5 ][ appKey = abcd*****efgh ]", configure.toString());
	}

	@Test
	public void compressImageFollowsFileName() {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// A null name, a name without an extension, an empty extension and an unhandled extension
		// such as gif all return the input bitmap itself.
		assertSame(bitmap, BitmapUtils.compressImage(bitmap, null));
		assertSame(bitmap, BitmapUtils.compressImage(bitmap, "photo"));
		assertSame(bitmap, BitmapUtils.compressImage(bitmap, "photo."));
		assertSame(bitmap, BitmapUtils.compressImage(bitmap, "photo.gif"));
		// The PNG extension is matched case-blind and produces a new bitmap of the same 40 by 30
		// size; jpeg keeps the size too.
		Bitmap png = BitmapUtils.compressImage(bitmap, "photo.PNG");
		assertNotSame(bitmap, png);
		assertEquals(40, png.getWidth());
		assertEquals(30, BitmapUtils.compressImage(bitmap, "photo.jpeg").getHeight());
	}
}
