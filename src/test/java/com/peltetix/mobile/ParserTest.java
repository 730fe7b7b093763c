/*
 * Tests HttpDataManage's request methods against the served data, and XMLDataParser's methods on
 * small XML bodies built here. The failure results cover a missing or refused Return, unparsable
 * numbers and a null stream. It also checks that the id read by parseClientInfoXML is added to
 * connection URLs, and how appendReqUrl joins a parameter. xml() puts a UTF-8 declaration before
 * the body, and MOVIE is a movie element whose score is set per case with String.format.
 */
package com.peltetix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peltetix.mobile.data.HttpDataManage;
import com.peltetix.mobile.data.ResponseResult;
import com.peltetix.mobile.data.XMLDataGetter;
import com.peltetix.mobile.data.XMLDataParser;
import com.peltetix.mobile.utils.PageUtil;
import com.peltetix.mobile.vo.ClientVersion;
import com.peltetix.mobile.vo.HomePage;
import com.peltetix.mobile.vo.KeyWords;
import com.peltetix.mobile.vo.Movie;
import com.peltetix.mobile.vo.Score;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's replies turned into the app's objects, and the request URLs. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest extends StubTestBase {
	private final HttpDataManage api = HttpDataManage.getInstance();
	private final XMLDataParser parser = XMLDataParser.getInstance();

	private static InputStream xml(String body) {
		return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * id, playCount and scoreCount are fixed numbers, and score is filled in per case, so "x"
	 * gives an unparsable score.
	 */
	private static final String MOVIE = "<Movie id=\"3\" playCount=\"7\" scoreCount=\"2\" score=\"%s\"><Name>甲</Name></Movie>";

	@SuppressWarnings("unchecked")
	@Test
	public void serverRepliesBecomeTheAppsObjects() {
		HomePage home = (HomePage) api.loadHomePage().getObj();
		assertEquals("http://api.videoservice.example/pic/placard_orange.png", home.getListRecommend().get(1).getImageOrFlashURL());
		// The second section of the served home page holds movies 17 and 18, in that order.
		assertEquals(List.of(17, 18), home.getListSection().get(1).getListMovie().stream().map(Movie::getId).toList());

		List<Movie> categories = (List<Movie>) api.getChannelList().getObj();
		assertEquals("动漫", categories.get(2).getName());
		assertEquals("http://api.videoservice.example/pic/category.png", categories.get(2).getThumbweb());

		// This asks for page 2 at 15 per page. 16 records leave one movie on page 2 and no next
		// page.
		PageUtil<Movie> page = (PageUtil<Movie>) api.queryMovieList(1, 3, 2, 15).getObj();
		assertEquals(16, page.getTotalRecords());
		assertEquals(2, page.getNowPage());
		assertFalse(page.hasNext());
		assertEquals(1, page.getData().size());
		page = (PageUtil<Movie>) api.searchMovie("春风", 1).getObj();
		assertEquals(1, page.getTotalRecords());
		assertEquals(17, page.getData().get(0).getId().intValue());

		ResponseResult detail = api.queryMovieDetail(2);
		assertTrue(detail.isSuccess());
		Movie m = (Movie) detail.getObj();
		assertEquals(8800, m.getPlayCount());
		assertEquals(520, m.getScoreCount());
		assertEquals(7.4f, m.getScore(), 0);
		assertEquals("王锋", m.getDirector());
		assertEquals("2012-03-15", m.getPubTime());
		assertEquals("http://api.videoservice.example/video/2.mp4", m.getDirectURL());
		// An id the server does not know yields a failed result rather than an exception.
		assertFalse(api.queryMovieDetail(99).isSuccess());

		List<KeyWords> words = api.queryKeyWordsList();
		assertEquals("星", words.get(0).getText());

		ClientVersion newest = api.getClientVersion("1.1");
		// Version 1.1 gets upgrade type 0, yet the reply still carries its size, remark and
		// download URL.
		assertEquals(0, newest.getUpgradeType());
		assertEquals(65536, newest.getFileSize());
		assertEquals("1. 新增影片排序；2. 修复播放卡顿", newest.getRemark());
		assertTrue(newest.getDownloadUrl().endsWith("/download/hx-1.1.apk"));
	}

	@Test
	public void movieListErrorPaths() {
		// Four inputs fail: no Return element, Return 0, an unparsable score, and a null stream.
		// Return 1 with no movies succeeds with an empty page of 0 records.
		assertFalse(parser.parseMovieListXML(xml("<R>" + String.format(MOVIE, "1") + "</R>"), 1, 15).isSuccess());
		assertFalse(parser.parseMovieListXML(xml("<R><Return value=\"0\"/></R>"), 1, 15).isSuccess());
		assertFalse(parser.parseMovieListXML(xml("<R><Return value=\"1\"/>" + String.format(MOVIE, "x") + "</R>"), 1, 15).isSuccess());
		assertFalse(parser.parseMovieListXML(null, 1, 15).isSuccess());
		ResponseResult empty = parser.parseMovieListXML(xml("<R><Return value=\"1\"/></R>"), 1, 15);
		assertTrue(empty.isSuccess());
		assertEquals(0, ((PageUtil<?>) empty.getObj()).getTotalRecords());
	}

	@Test
	public void anIndentedHomePageKeepsEveryMovieAndItsStreamIsClosed() {
		// A one-element array lets the anonymous stream's close() record that it was called.
		boolean[] closed = new boolean[1];
		// Newlines and indentation between the movie elements must not drop either movie, and the
		// parser must close the stream it read.
		InputStream in = new FilterInputStream(xml("<R><Return value=\"1\"/>\n<Section id=\"1\"><Title>甲</Title><MovieList>\n  "
				+ String.format(MOVIE, "1") + "\n  " + String.format(MOVIE, "2") + "\n</MovieList></Section></R>")) {
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		HomePage home = (HomePage) parser.parseHomePage(in).getObj();
		assertEquals(2, home.getListSection().get(0).getListMovie().size());
		assertTrue(closed[0]);
	}

	@Test
	public void homeDetailAndCategoryErrorPaths() {
		// Each parser reports failure here: Return 2, a non-numeric placard id, a detail without
		// its numeric attributes or with an unparsable Runtime, and a Return without a value. The
		// keyword parser instead returns an empty list for Return 0.
		assertFalse(parser.parseHomePage(xml("<R><Return value=\"2\"/></R>")).isSuccess());
		assertFalse(parser.parseHomePage(xml("<R><Return value=\"1\"/><Placard id=\"x\"/></R>")).isSuccess());
		assertFalse(parser.parseMovieDetailXML(xml("<Movie id=\"1\"><Name>甲</Name></Movie>")).isSuccess());
		assertFalse(parser.parseMovieDetailXML(xml("<Movie id=\"1\" playCount=\"1\" scoreCount=\"1\" score=\"1\"><Return value=\"1\"/><Runtime>?</Runtime></Movie>")).isSuccess());
		assertFalse(parser.parseCategoryXML(xml("<R><Return/></R>")).isSuccess());
		assertTrue(parser.parseKeyWordsXML(xml("<R><Return value=\"0\"/><Word><Text>甲</Text></Word></R>")).isEmpty());
	}

	@Test
	public void clientVersionErrorPaths() {
		// The version parser returns null for Return 0, an empty body, no body at all, and a
		// non-numeric UpdateType.
		assertNull(parser.parseClientVersionXML(xml("<R><Return value=\"0\"/><body><UpdateType>1</UpdateType></body></R>")));
		assertNull(parser.parseClientVersionXML(xml("<R><Return value=\"1\"/><body/></R>")));
		assertNull(parser.parseClientVersionXML(xml("<R><Return value=\"1\"/></R>")));
		assertNull(parser.parseClientVersionXML(xml("<R><Return value=\"1\"/><body><UpdateType>one</UpdateType></body></R>")));
		assertEquals(2, parser.parseClientVersionXML(xml("<R><Return value=\"1\"/><body><UpdateType>2</UpdateType></body></R>")).getUpgradeType());
	}

	@Test
	public void recommendScoreAndClientInfoReplies() throws Exception {
		List<Movie> placards = parser.parseRecommendMovieXml(xml("<R><Return value=\"1\"/>"
				+ "<Placard id=\"4\" type=\"1\"><Title>甲</Title><ImageOrFlashURL>p</ImageOrFlashURL><DetailURL>d</DetailURL></Placard>"
				+ "<Placard id=\"5\"><Title>乙</Title></Placard><Placard id=\"6\" type=\"1\"/></R>"));
		// Of the three placards only id 4, the one with both a type attribute and child elements,
		// is returned. It becomes a Movie whose name, view type and next URL come from Title, type
		// and DetailURL.
		assertEquals(1, placards.size());
		assertEquals("甲", placards.get(0).getName());
		assertEquals("1", placards.get(0).getViewType());
		assertEquals("d", placards.get(0).getNextUrl());

		// A Return of 2 still produces a Score and is kept as its status. Missing either the
		// Return or the Movie element gives null.
		Score score = parser.parseSubmitScoreXML(xml("<R><Return value=\"2\"/><Movie id=\"9\" lastScore=\"4\" score=\"8.5\" scoreCount=\"11\"/></R>"));
		assertEquals(2, score.getStatus());
		assertEquals(8.5f, score.getScore(), 0);
		assertEquals(11, score.getScoreCount());
		assertNull(parser.parseSubmitScoreXML(xml("<R><Movie id=\"9\" lastScore=\"4\" score=\"8.5\" scoreCount=\"11\"/></R>")));
		assertNull(parser.parseSubmitScoreXML(xml("<R><Return value=\"1\"/></R>")));

		assertNull(parser.parseClientInfoXML(xml("<R><ClientID>x</ClientID></R>")));
		// Unlike the list parsers, this parser accepts Return 0 and trims the ClientID text.
		assertEquals("abc", parser.parseClientInfoXML(xml("<R><Return value=\"0\"/><ClientID> abc </ClientID></R>")));
		try {
			HttpURLConnection c = (HttpURLConnection) XMLDataGetter.getHttpConnection("http://api.videoservice.example/none.do?a=1");
			assertEquals(404, c.getResponseCode());
			// The unknown path answers 404, and the URL shows clientid=abc added after the
			// existing query.
			assertEquals("http://api.videoservice.example/none.do?a=1&clientid=abc", c.getURL().toString());
		} finally {
			// Resetting UNIQUEID keeps the client id out of the request URLs of later tests.
			XMLDataGetter.UNIQUEID = "";
		}
		// appendReqUrl starts a query with ? when there is none and continues an existing one with
		// &.
		assertEquals("a?k=v", XMLDataGetter.appendReqUrl("a", "k", "v"));
		assertEquals("a?x=1&k=v", XMLDataGetter.appendReqUrl("a?x=1", "k", "v"));
	}
}
