/*
 * Pins the helpers' rules with fixed inputs at and beside each boundary, so any change to a format
 * or a check fails a case here. date() builds times in the default time zone. checkCode() supplies
 * a valid check character, so in the future-birth test only the year decides. The nested beans
 * give the JSON tests a generic field to resolve.
 */
package com.renbera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The rules the com.renbera.util helpers decide: money display, form checks, date formats and
 * JSON round trips.
 */
public class UtilRulesTest {

	// ---- money ----

	@Test
	public void moneyHasThousandsSeparatorsAndTwoDecimals() {
		// Digits are grouped in threes left of the point with exactly two after it; a minus sign
		// goes before the first group.
		assertEquals("1,234,567.80", MoneyFormat.format(new BigDecimal("1234567.8")));
		assertEquals("0.00", MoneyFormat.format(BigDecimal.ZERO));
		assertEquals("999.00", MoneyFormat.format(new BigDecimal("999")));
		assertEquals("1,000.00", MoneyFormat.format(new BigDecimal("1000")));
		assertEquals("-1,234.50", MoneyFormat.format(new BigDecimal("-1234.5")));
	}

	@Test
	public void moneyRoundsHalfUpToCents() {
		// Built from strings, so each value is exact: 0.125 goes up to 0.13 while 0.12499 stays at
		// 0.12.
		assertEquals("0.13", MoneyFormat.format(new BigDecimal("0.125")));
		assertEquals("0.12", MoneyFormat.format(new BigDecimal("0.12499")));
		assertEquals("2.68", MoneyFormat.format(new BigDecimal("2.675")));
		// Rounding can carry into a new group: 999.995 becomes 1,000.00.
		assertEquals("1,000.00", MoneyFormat.format(new BigDecimal("999.995")));
		// A division result with many decimals, as the interest calculator passes it.
		BigDecimal interest = new BigDecimal(10000).multiply(new BigDecimal("7.5")).multiply(new BigDecimal("0.01"))
				.divide(new BigDecimal(12), 10, BigDecimal.ROUND_HALF_DOWN).multiply(new BigDecimal(5));
		// 10000 × 7.5 × 0.01 = 750; divided by 12 at ten places this gives 62.5000000000, and
		// times 5 gives 312.5000000000, which must print with two decimals.
		assertEquals("312.50", MoneyFormat.format(interest));
	}

	@Test
	public void moneyFromPlainNumbers() {
		// The int and double overloads follow the same rules, and 0.1 still prints "0.10".
		assertEquals("10,000.00", MoneyFormat.format(10000));
		assertEquals("9,950.00", MoneyFormat.format(10000 - 50));
		assertEquals("0.10", MoneyFormat.format(0.1d));
	}

	@Test
	public void nullMoneyIsBlank() {
		// The cast picks the BigDecimal overload; every formatter gives an empty string for null,
		// not "0.00".
		assertEquals("", MoneyFormat.format((BigDecimal) null));
		assertEquals("", MoneyFormat.formatAmount(null));
		assertEquals("", MoneyFormat.formatMoney(null));
	}

	@Test
	public void nullDecimalCountsAsZero() {
		BigDecimal sum = DecimalUtil.safeValue(new BigDecimal("1.50")).add(DecimalUtil.safeValue(null));
		// Uses compareTo because equals would tell 1.50 from 1.5 by scale; the null side adds
		// zero.
		assertEquals(0, new BigDecimal("1.5").compareTo(sum));
		// This one uses equals, so the replacement must be zero with scale 0.
		assertEquals(BigDecimal.ZERO, DecimalUtil.safeValue(null));
	}

	// ---- validators ----

	@Test
	public void mobileIsElevenDigitsStartingWithOne() {
		assertTrue(Validator.isMobile("13800138000"));
		assertTrue(Validator.isMobile("19912345678"));
		// Ten or twelve digits fail, as does a leading 2; a leading space also fails, so nothing
		// is trimmed.
		assertFalse(Validator.isMobile("1380013800"));
		assertFalse(Validator.isMobile("138001380001"));
		assertFalse(Validator.isMobile("23800138000"));
		assertFalse(Validator.isMobile("1380013800a"));
		assertFalse(Validator.isMobile(" 13800138000"));
		assertFalse(Validator.isMobile(""));
		assertFalse(Validator.isMobile(null));
	}

	@Test
	public void passwordIsSixToSixteenAsciiCharacters() {
		assertTrue(Validator.isPassword("abc123"));
		assertTrue(Validator.isPassword("123456"));
		// Punctuation is allowed; only spaces and non-ASCII characters such as Chinese fail.
		assertTrue(Validator.isPassword("Abc!@#_.12"));
		// Sixteen characters is the upper bound and passes; seventeen fails, and so does five at
		// the low end.
		assertTrue(Validator.isPassword("abcdefghij123456"));
		assertFalse(Validator.isPassword("abc12"));
		assertFalse(Validator.isPassword("abcdefghij1234567"));
		assertFalse(Validator.isPassword("abc 123"));
		assertFalse(Validator.isPassword("密码abc123"));
		assertFalse(Validator.isPassword(""));
		assertFalse(Validator.isPassword(null));
	}

	@Test
	public void emailNeedsNameAtAndDomain() {
		assertTrue(Validator.isEmail("user@example.com"));
		assertTrue(Validator.isEmail("first.last+tag@mail.example.cn"));
		// The domain needs a dot with text before it, and the name must be non-empty and contain
		// no spaces.
		assertFalse(Validator.isEmail("user@example"));
		assertFalse(Validator.isEmail("userexample.com"));
		assertFalse(Validator.isEmail("@example.com"));
		assertFalse(Validator.isEmail("user@.com"));
		assertFalse(Validator.isEmail("us er@example.com"));
		assertFalse(Validator.isEmail(""));
		assertFalse(Validator.isEmail(null));
	}

	@Test
	public void eighteenCharacterIdCardNeedsTheCheckCharacter() {
		// Worked check: the first 17 digits, weighted as in checkCode, sum to 167; 167 mod 11 is
		// 2, and position 2 of the table is X. A lower-case x passes too.
		assertTrue(Validator.isIdCard("11010519491231002X"));
		assertTrue(Validator.isIdCard("11010519491231002x"));
		assertTrue(Validator.isIdCard("440304199001011233"));
		assertTrue(Validator.isIdCard("320102198511110009"));
		// 2000 is a leap year, so 29 February passes here, while the 1999 case below fails.
		assertTrue(IdCardUtils.isValidIdCard("110101200002290018"));
		// Wrong check character.
		assertFalse(Validator.isIdCard("110105194912310021"));
		// Differs from the 1233 case above only in the last character, so only the check character
		// is wrong.
		assertFalse(Validator.isIdCard("440304199001011234"));
		// 29 February of a year that has none; month 13.
		assertFalse(IdCardUtils.isValidIdCard("110101199902290012"));
		assertFalse(IdCardUtils.isValidIdCard("110101199913010012"));
		// Wrong length, letters, leading zero.
		assertFalse(Validator.isIdCard("11010519491231002"));
		assertFalse(Validator.isIdCard("11010519491231002XX"));
		assertFalse(Validator.isIdCard("1101051949123100AX"));
		assertFalse(Validator.isIdCard("01010519491231002X"));
		assertFalse(Validator.isIdCard(""));
		assertFalse(Validator.isIdCard(null));
	}

	@Test
	public void eighteenCharacterIdCardBornInTheFutureIsRejected() {
		// Years come from the clock, so this case stays in the future whatever year it runs in;
		// the past case is 29 years before the current year.
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		String first17 = "110105" + nextYear + "0101001";
		assertFalse(IdCardUtils.isValidIdCard(first17 + checkCode(first17)));
		String past17 = "110105" + (nextYear - 30) + "0101001";
		assertTrue(IdCardUtils.isValidIdCard(past17 + checkCode(past17)));
	}

	@Test
	public void fifteenDigitIdCardNeedsARealBirthDate() {
		// Fifteen-digit numbers carry a two-digit year, month and day in characters 7 to 12, here
		// 491231, and these must form a real date.
		assertTrue(Validator.isIdCard("110105491231002"));
		assertTrue(IdCardUtils.isValidIdCard("440304900101123"));
		assertFalse(IdCardUtils.isValidIdCard("110105490231002"));
		assertFalse(IdCardUtils.isValidIdCard("110105491331002"));
		// An X fails at this length, unlike the 18-character form.
		assertFalse(IdCardUtils.isValidIdCard("11010549123100X"));
	}

	// ---- strings and password digest ----

	@Test
	public void emailIsMaskedForDisplay() {
		// "abcdef" keeps three characters and "ab" keeps one; in both cases the rest becomes
		// exactly four asterisks, and the domain stays as it is.
		assertEquals("abc****@example.com", StringUtils.formatEmail("abcdef@example.com"));
		assertEquals("a****@example.com", StringUtils.formatEmail("ab@example.com"));
		assertEquals("", StringUtils.formatEmail(null));
		assertEquals("", StringUtils.nullToEmpty(null));
		assertEquals("x", StringUtils.nullToEmpty("x"));
	}

	@Test
	public void storedPasswordIsADigestNotTheText() {
		String stored = EncryptUtils.sha256Hex("abc");
		// The fixed expected value pins both the algorithm and its lower-case hex form.
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", stored);
		// Changing one letter gives a different digest.
		assertNotEquals(stored, EncryptUtils.sha256Hex("abd"));
		assertFalse(stored.contains("abc"));
	}

	@Test
	public void emptyCollectionsIncludeNull() {
		assertTrue(CollectionUtils.isEmpty(null));
		assertTrue(CollectionUtils.isEmpty(Collections.emptyList()));
		assertFalse(CollectionUtils.isEmpty(Collections.singletonList(1)));
	}

	@Test
	public void imagesAreJpgJpegAndPng() {
		// The extension check ignores case; a name ending in "png" without a dot fails.
		assertTrue(FileUtils.isImageFile("/sdcard/DCIM/a.JPG"));
		assertTrue(FileUtils.isImageFile("/sdcard/DCIM/a.jpeg"));
		assertTrue(FileUtils.isImageFile("/sdcard/DCIM/a.png"));
		assertFalse(FileUtils.isImageFile("/sdcard/DCIM/a.gif"));
		assertFalse(FileUtils.isImageFile("/sdcard/DCIM/png"));
		// isImage fails for a .jpg path with no file behind it, so it checks more than the name.
		assertFalse(FileUtils.isImage("/no/such/dir/a.jpg"));
	}

	// ---- dates ----

	@Test
	public void dateFormats() {
		Date date = date(2016, 3, 9, 14, 5, 33);
		// Month, day, hour and minute are zero-padded on a 24-hour clock, so the time reads 14:05.
		assertEquals("2016-03-09", MoneyFormat.formatDate(date));
		assertEquals("03-09", MoneyFormat.formatShortDate(date));
		assertEquals("2016-03-09 14:05", MoneyFormat.formatTime(date));
		assertEquals("2016-03-09 14:05:33", MoneyFormat.formatDateTime(date));
		assertEquals("14:05", TimeFormat.formatTime(date));
		assertEquals("", MoneyFormat.formatDate(null));
		assertEquals("", TimeFormat.formatTime(null));
	}

	@Test
	public void dayStartIsMidnightOfTheSameDay() {
		long start = DateUtils.getDayStart(date(2016, 3, 9, 14, 5, 33).getTime());
		assertEquals(date(2016, 3, 9, 0, 0, 0).getTime(), start);
		// A day start maps to itself, and the day's last millisecond, 23:59:59.999, still maps to
		// the same midnight.
		assertEquals(start, DateUtils.getDayStart(start));
		assertEquals(start, DateUtils.getDayStart(date(2016, 3, 9, 23, 59, 59).getTime() + 999));
	}

	@Test
	public void holidaysAreSaturdayAndSunday() {
		// 2016-03-12 was a Saturday.
		assertTrue(DateUtils.isHoliday(date(2016, 3, 12, 10, 0, 0).getTime()));
		assertTrue(DateUtils.isHoliday(date(2016, 3, 13, 23, 0, 0).getTime()));
		// The Friday before and the Monday just after midnight are working days.
		assertFalse(DateUtils.isHoliday(date(2016, 3, 11, 10, 0, 0).getTime()));
		assertFalse(DateUtils.isHoliday(date(2016, 3, 14, 0, 30, 0).getTime()));
	}

	// ---- JSON ----

	@Test
	public void beanWithGenericPageSurvivesJsonRoundTrip() {
		Item first = new Item();
		first.setName("plan A");
		first.setAmount(new BigDecimal("1234.56"));
		first.setTime(date(2016, 3, 9, 14, 5, 33));
		Item second = new Item();
		second.setName("plan B");
		second.setAmount(new BigDecimal("0.01"));
		ItemPage<Item> page = new ItemPage<Item>();
		page.setTotal(2);
		page.setList(new ArrayList<Item>());
		page.getList().add(first);
		page.getList().add(second);
		PageHolder holder = new PageHolder();
		holder.setTitle("plans");
		holder.setPage(page);

		String json = JsonUtils.toJson(holder);
		PageHolder back = JsonUtils.fromJson(json, PageHolder.class);

		assertEquals("plans", back.getTitle());
		assertEquals(2, back.getPage().getTotal());
		// The element type comes from the field's generic type, so elements are Items.
		Item firstBack = back.getPage().getList().get(0);
		assertEquals("plan A", firstBack.getName());
		// compareTo tolerates a different scale after parsing; the times are compared as
		// milliseconds.
		assertEquals(0, new BigDecimal("1234.56").compareTo(firstBack.getAmount()));
		assertEquals(first.getTime().getTime(), firstBack.getTime().getTime());
		assertEquals("plan B", back.getPage().getList().get(1).getName());
		// An unset Date comes back as null rather than as some default time.
		assertNull(back.getPage().getList().get(1).getTime());
		// Serializing the parsed copy gives the same text, so field order and number form survive
		// a round trip.
		assertEquals(json, JsonUtils.toJson(back));
	}

	@Test
	public void jsonListsKeepTheirElementClass() {
		// Hand-written JSON, so parsing is checked on its own before the round trip below.
		String json = "[{\"name\":\"a\",\"amount\":1.5},{\"name\":\"b\",\"amount\":2}]";
		List<Item> items = JsonUtils.fromJsonList(json, Item.class);
		assertEquals(2, items.size());
		assertEquals("b", items.get(1).getName());
		assertEquals(0, new BigDecimal("1.5").compareTo(items.get(0).getAmount()));
		assertEquals("a", JsonUtils.fromJsonList(JsonUtils.toJson(items), Item.class).get(0).getName());
		// Null input gives null, not an empty list.
		assertNull(JsonUtils.fromJsonList(null, Item.class));
		assertNull(JsonUtils.fromJson(null, Item.class));
	}

	// ---- helpers and beans ----

	private static Date date(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		// Resets every field, milliseconds included, so equal arguments give equal times and day
		// starts compare exactly.
		calendar.clear();
		// Calendar months start at 0, so month 3 becomes March.
		calendar.set(year, month - 1, day, hour, minute, second);
		return calendar.getTime();
	}

	private static char checkCode(String first17) {
		// Each of the 17 digits is multiplied by its weight; the sum modulo 11, from 0 to 10,
		// indexes the 11-character table.
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11);
	}

	public static class Item {
		private String name;
		private BigDecimal amount;
		private Date time;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public BigDecimal getAmount() {
			return amount;
		}

		public void setAmount(BigDecimal amount) {
			this.amount = amount;
		}

		public Date getTime() {
			return time;
		}

		public void setTime(Date time) {
			this.time = time;
		}
	}

	/**
	 * Because of erasure, the type parameter alone carries no element class at run time.
	 */
	public static class ItemPage<T> {
		private int total;
		private List<T> list;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<T> getList() {
			return list;
		}

		public void setList(List<T> list) {
			this.list = list;
		}
	}

	public static class PageHolder {
		private String title;
		private ItemPage<Item> page;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ItemPage<Item> getPage() {
			return page;
		}

		public void setPage(ItemPage<Item> page) {
			this.page = page;
		}
	}
}
