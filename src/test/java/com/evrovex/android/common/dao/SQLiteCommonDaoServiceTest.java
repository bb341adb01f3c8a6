/*
 * Runs the DAO against a fresh Robolectric SQLite file that is rebuilt before every test. setUp
 * deletes the old file, installs the global env context, maps Note to t_note and opens the helper
 * once so that the script builds the schema, and only then registers the helper. tearDown releases
 * the helpers before it destroys the env context. The tests cover script versioning, CRUD with
 * typed conditions, paging, SearchParam text serialization and sequences; most of them start from
 * the same five rows.
 */
package com.evrovex.android.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovex.android.common.BytesTool;
import com.evrovex.android.common.ClassSerialize;
import com.evrovex.android.common.DefaultEnvContext;
import com.evrovex.android.common.EnvContextUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The DAO as the service process wires it: a versioned script run by CommonSQLiteOpenHelper, the
 * helper registered in SQLiteCommonDaoService, and a @Table po mapped to its table.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteCommonDaoServiceTest {

	/**
	 * dbid "1" must match the id given to SQLiteDbConfig below, or the mapped Note would not reach
	 * this database.
	 */
	@Table(dbid = "1", name = "t_note")
	public static class Note {
		/**
		 * Left null on insert; the id orderings below only hold if ids rise in insertion order.
		 */
		private Long id;
		private String title;
		private Integer level;
		private Date created_time;
		private String memo;

		public Note() {
		}

		Note(String title, int level, long time, String memo) {
			this.title = title;
			this.level = level;
			this.created_time = new Date(time);
			this.memo = memo;
		}

		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public Integer getLevel() { return level; }
		public void setLevel(Integer level) { this.level = level; }
		public Date getCreated_time() { return created_time; }
		public void setCreated_time(Date created_time) { this.created_time = created_time; }
		public String getMemo() { return memo; }
		public void setMemo(String memo) { this.memo = memo; }
	}

	private DefaultEnvContext envContext;
	private SQLiteCommonDaoService service;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		// Without this, a file left by an earlier test would already carry version 2 and rows, and
		// the script and row-count assertions would not hold.
		context.deleteDatabase("dao_test.db");
		envContext = new DefaultEnvContext(context);
		// A global setting; tearDown clears it so that a later test never sees a destroyed
		// context.
		EnvContextUtil.setEnvContext(envContext);
		service = new SQLiteCommonDaoService();
		// Needed before any insert or select by Note.class, because those calls find t_note and
		// dbid "1" through this mapping.
		service.addTableNamePoMapper(Note.class);

		// Script version 1. The leading "/" makes the resource path absolute, so dao_test.sql is
		// read from the root of the test classpath.
		SqlSource script = new SqlSource(1, "dao_test.sql") {
			@Override
			public Reader open() {
				return new InputStreamReader(getClass().getResourceAsStream("/" + getSqlFileName()), StandardCharsets.UTF_8);
			}
		};
		// Database version 2 for dbid "1". scriptVersionsAreAppliedAndRecorded expects
		// struct_version to record 2.
		SQLiteDbConfig config = new SQLiteDbConfig("1", "dao_test.db", 2, new SqlSource[] {script}, null, "");
		CommonSQLiteOpenHelper helper = new CommonSQLiteOpenHelper(context, config, null);
		// As DefaultSeatServiceContext does: open once to run the scripts, then register.
		helper.getWritableDatabase().close();
		service.register(helper);
	}

	@After
	public void tearDown() {
		// Called before envContext.destroy(), so the helpers are released while the context they
		// were opened with still exists.
		service.releaseAll();
		envContext.destroy();
		EnvContextUtil.setEnvContext(null);
	}

	/**
	 * Five rows: levels 1, 2, 2, 3, 3 at times 1000 to 5000 ms. Only plum has a null memo. The
	 * counts below are derived from these values.
	 */
	private void insertNotes() {
		service.insert(new Note("apple", 1, 1000L, "a"));
		service.insert(new Note("pear", 2, 2000L, "b"));
		service.insert(new Note("peach", 2, 3000L, "c"));
		service.insert(new Note("plum", 3, 4000L, null));
		service.insert(new Note("grape", 3, 5000L, "e"));
	}

	private static List<String> titles(List<Note> notes) {
		List<String> rs = new ArrayList<String>();
		for (Note n : notes) {
			rs.add(n.getTitle());
		}
		return rs;
	}

	@Test
	public void scriptVersionsAreAppliedAndRecorded() {
		// memo exists only if the version 2 block ran after version 1.
		insertNotes();
		Note plum = service.selectOne(SearchParam.create().addEQ("title", "plum"), Note.class);
		assertEquals(Integer.valueOf(3), plum.getLevel());
		assertEquals(4000L, plum.getCreated_time().getTime());
		assertNull(plum.getMemo());

		// struct_version has no mapped po, so both the table name and the dbid are given
		// explicitly.
		SearchParam versionQuery = SearchParam.create("struct_version").addEQ("id", 1);
		versionQuery.setDbid("1");
		List<StructVersion> versions = service.selectList(versionQuery, StructVersion.class, null);
		assertEquals(1, versions.size());
		assertEquals(Integer.valueOf(2), versions.get(0).getCurrent_ver());
	}

	@Test
	public void insertSelectUpdateDelete() {
		insertNotes();

		// Level 2 matches pear (2nd insert) and peach (3rd insert); "id DESC" therefore gives
		// peach first.
		List<Note> level2 = service.selectList(SearchParam.create().addEQ("level", 2).setOrerbySql("id DESC"), Note.class, null);
		assertEquals(Arrays.asList("peach", "pear"), titles(level2));
		// Dates bind as millis, so the comparison is numeric.
		assertEquals(3L, service.selectCount(SearchParam.create("t_note").addGT("created_time", new Date(2000L))));
		// "pea" matches pear and peach; apple, plum and grape do not contain it.
		assertEquals(2L, service.selectCount(SearchParam.create("t_note").addLike("title", "pea")));
		// Level at most 2 and time before 3000 ms: apple (1, 1000) and pear (2, 2000); peach drops
		// out because of its time.
		assertEquals(2L, service.selectCount(SearchParam.create("t_note").addLTE("level", 2).addLT("created_time", new Date(3000L))));

		CommonParam update = new CommonParam("t_note");
		update.addUpdate("level", 9);
		update.addUpdate("memo", "changed");
		update.addEQ("title", "pear");
		// update returns the number of affected rows; only one row has the title pear.
		assertEquals(1, service.update(update));
		Note pear = service.selectOne(SearchParam.create().addEQ("title", "pear"), Note.class);
		assertEquals(Integer.valueOf(9), pear.getLevel());
		assertEquals("changed", pear.getMemo());

		// The primary-key update path builds its CommonParam from the registered mapping.
		pear.setTitle("pear2");
		assertEquals(1, service.updateByPrimaryKey(pear));
		assertEquals(1L, service.selectCount(SearchParam.create("t_note").addEQ("title", "pear2")));

		// Level below 3 is now apple (1) and peach (2), since pear was raised to 9, so 2 rows go
		// and three rows in id order remain.
		assertEquals(2, service.delete(SearchParam.create("t_note").addLT("level", 3)));
		assertEquals(Arrays.asList("pear2", "plum", "grape"),
				titles(service.selectList(SearchParam.create().setOrerbySql("id"), Note.class, null)));
	}

	@Test
	public void pagingCountsAndClampsPages() {
		insertNotes();

		Pagination page = new Pagination();
		// Page 2 of size 2 covers rows 3 and 4 in id order, which are peach and plum. A count of 5
		// is more than 4, so there is a next page.
		page.setGotoPage(2);
		page.setPageSize(2);
		page.setNeedQueryCount(true);
		List<Note> rows = service.selectList(SearchParam.create().setOrerbySql("id"), Note.class, page);
		assertEquals(Arrays.asList("peach", "plum"), titles(rows));
		assertEquals(Long.valueOf(5), page.getRecordsCount());
		assertTrue(page.isHaveNext());

		// With the count known, a page past the end is read as the last page.
		page = new Pagination();
		// With 5 records and a page size of 2 there are 3 pages, so page 7 is clamped to 3. Page 3
		// holds only the 5th row, grape, and has no next page.
		page.setGotoPage(7);
		page.setPageSize(2);
		page.setNeedQueryCount(false);
		page.setRecordsCount(5L);
		rows = service.selectList(SearchParam.create().setOrerbySql("id"), Note.class, page);
		assertEquals(Arrays.asList("grape"), titles(rows));
		assertEquals(3L, page.getGotoPage());
		assertFalse(page.isHaveNext());
	}

	@Test
	public void serializedSearchParamQueriesLikeTheOriginal() throws Exception {
		// The UI process sends its SearchParam as text; the service process rebuilds it.
		insertNotes();
		SearchParam sp = SearchParam.create().addEQ("level", 2).addLike("title", "ea").setOrerbySql("id DESC");
		sp.setHighPriorty(Boolean.TRUE);
		// The text comes back as a list of params; one SearchParam gives one entry, and its
		// conditions, order and priority flag must all survive.
		List<CommonParam> rebuilt = CommonParamSerializeTool.deserialize(CommonParamSerializeTool.serialize(sp));
		assertEquals(1, rebuilt.size());
		SearchParam copy = (SearchParam) rebuilt.get(0);
		assertEquals(Arrays.asList("peach", "pear"), titles(service.selectList(copy, Note.class, null)));
		assertEquals(Boolean.TRUE, copy.getHighPriorty());
	}

	@Test
	public void aSerializedValueIsReadOnlyAsTheTypeItNames() throws Exception {
		// A value outside the plain types travels as Java serialization under its class name.
		String xml = CommonParamSerializeTool.serialize(SearchParam.create().addEQ("tag", 'x'));
		assertEquals('x', CommonParamSerializeTool.deserialize(xml).get(0).getPropertysEqual().get(0).getValue());
		// The compressed bytes of the Character are swapped for those of a Date while the named
		// type stays Character.
		String other = xml.replace(BytesTool.compressBytes(ClassSerialize.getInstance().toBytes('x')),
				BytesTool.compressBytes(ClassSerialize.getInstance().toBytes(new Date(0))));
		// The payload no longer matches the type it names, so deserialize must throw instead of
		// returning the Date.
		assertThrows(RuntimeException.class, () -> CommonParamSerializeTool.deserialize(other));
	}

	@Test
	public void sequenceStartsFromScriptRowAndWraps() {
		// note_seq runs 1..3, so four values wrap back to 1.
		assertEquals(Arrays.asList(1L, 2L, 3L, 1L), service.newSequence("1", "note_seq", 4));
		SearchParam seqQuery = SearchParam.create("seq");
		seqQuery.setDbid("1");
		List<DBSeq> rows = service.selectList(seqQuery, DBSeq.class, null);
		// After the wrap, the stored seq_value equals the last value returned, which is 1.
		assertEquals(1L, rows.get(0).getSeq_value());
	}
}
