/*
 * Fetches data from the video web service over HTTP and turns the XML replies into result objects.
 * Each public method builds a request URL, opens it through XMLDataGetter.getHttpConnection and
 * hands the response stream to the XMLDataParser singleton. None of them throws. Any exception is
 * printed, and the method returns its starting value: a fresh ResponseResult, an empty list or
 * null. Callers reach the methods through the one instance from getInstance.
 */
package com.peltetix.mobile.data;

import com.peltetix.mobile.vo.ClientVersion;
import com.peltetix.mobile.vo.KeyWords;

import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

/**
 * 从WebService获得数据
 */
public class HttpDataManage {

	private static final String TAG = "HttpGetMovie";

	/**
	 * Created when the class loads, so getInstance needs no locking and never returns null.
	 */
	private static HttpDataManage instance = new HttpDataManage();

	public static HttpDataManage getInstance() {
		return instance;
	}

	private static final String HOME_PAGE_ANDROID = "http://api.videoservice.example/homepageAndroid.do";
	private static final String CATEGORY_LIST_URL = "http://api.videoservice.example/categorylist.do?size=100";
	private static final String RECOMMEND_MOVIE_URL = "http://api.videoservice.example/recommend.do";
	private static final String QUERY_MOVIE_DETAIL = "http://api.videoservice.example/movieDetail.do";
	private static final String QUERY_MOVIE_LIST = "http://api.videoservice.example/movieList.do";
	private static final String SEARCH_MOVIE_LIST = "http://api.videoservice.example/search.do";
	private static final String SEARCH_KEYWORDS_URL = "http://api.videoservice.example/searchkeywords.do";
	private static final String GET_CLIENT_VERSION_URL = "http://api.videoservice.example/checkUpdate.do";
	private static final String SUBMIT_SCORE_URL = "http://api.videoservice.example/score.do";
	private static final String SUBMIT_CLIENTINFO_URL = "http://api.videoservice.example/clientInfo.do";

	private static final String HOMEPAGE_URL = "http://api.videoservice.example/homepage.do";

	/**
	 * 默认每次请求的结果数目是15
	 */
	private static final int PAGESIZE = 15;

	/**
	 * 加载主页数据
	 * 
	 * @return
	 */
	public ResponseResult loadHomePage() {
		ResponseResult vo = new ResponseResult();
		InputStream inputstream = null;
		try {
			// If the connection cannot be opened or read, the exception is caught below and the
			// empty ResponseResult made above is returned.
			URLConnection urlconnection = XMLDataGetter
					.getHttpConnection(HOME_PAGE_ANDROID);
			inputstream = urlconnection.getInputStream();
			vo = XMLDataParser.getInstance().parseHomePage(inputstream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * 获取目录列表
	 * 
	 * @return
	 */
	public ResponseResult getChannelList() {
		ResponseResult vo = new ResponseResult();
		InputStream inputstream = null;
		try {
			URLConnection urlconnection = XMLDataGetter
					.getHttpConnection(CATEGORY_LIST_URL);
			inputstream = urlconnection.getInputStream();

			vo = XMLDataParser.getInstance().parseCategoryXML(inputstream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * 查询指定ID的电影详细信息
	 * 
	 * @param movieId
	 * @return
	 */
	public ResponseResult queryMovieDetail(int movieId) {
		ResponseResult result = new ResponseResult();
		InputStream inputstream = null;
		try {
			URLConnection urlconnection = XMLDataGetter
					.getHttpConnection(QUERY_MOVIE_DETAIL + "?id=" + movieId);
			inputstream = urlconnection.getInputStream();
			result = XMLDataParser.getInstance().parseMovieDetailXML(
					inputstream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询电影列表
	 * 
	 * @param categoryId
	 * @param orderBy
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public ResponseResult queryMovieList(int categoryId, int orderBy,
			int pageNo, int pageSize) {
		ResponseResult result = new ResponseResult();

		// Parameters are appended in a fixed order. For example, queryMovieList(5, 1, 2, 15) sends
		// ?categoryId=5&order=1&pageSize=15&pageNo=2.
		StringBuffer url = new StringBuffer(QUERY_MOVIE_LIST);
		url.append("?categoryId=").append(categoryId);
		url.append("&order=").append(orderBy);
		url.append("&pageSize=").append(pageSize);
		url.append("&pageNo=").append(pageNo);

		InputStream inputstream = null;
		try {
			URLConnection urlconnection = XMLDataGetter.getHttpConnection(url
					.toString());
			// A null connection returns the empty result instead of reaching getInputStream.
			if (urlconnection == null) {
				return result;
			}

			inputstream = urlconnection.getInputStream();
			// pageNo and pageSize go to the parser as well as to the server.
			result = XMLDataParser.getInstance().parseMovieListXML(inputstream,
					pageNo, pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 按关键字查找电影
	 * 
	 * @param keyword
	 * @param pageNo
	 * @return
	 */
	public ResponseResult searchMovie(String keyword, int pageNo) {
		ResponseResult result = new ResponseResult();

		StringBuffer url = new StringBuffer(SEARCH_MOVIE_LIST);
		InputStream inputstream = null;
		try {
			// The keyword is UTF-8 encoded so that spaces and non-ASCII text survive the query
			// string. The encoding call sits inside the try, so if it fails the empty result is
			// returned as well.
			url.append("?keyword=").append(URLEncoder.encode(keyword, "UTF-8"));
			// Search always sends order 2 and the default page size of 15, while queryMovieList
			// lets the caller choose both.
			url.append("&order=").append(2);
			url.append("&pageSize=").append(PAGESIZE);
			url.append("&pageNo=").append(pageNo);
			URLConnection urlconnection = XMLDataGetter.getHttpConnection(url
					.toString());
			if (urlconnection == null) {
				return result;
			}

			inputstream = urlconnection.getInputStream();
			result = XMLDataParser.getInstance().parseMovieListXML(inputstream,
					pageNo, PAGESIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 查找热门关键字
	public List<KeyWords> queryKeyWordsList() {
		// Starts as an empty LinkedList, so callers get an empty list, not null, when the request
		// or the parsing fails.
		List<KeyWords> keyWordList = new LinkedList<KeyWords>();
		InputStream inputstream = null;
		try {
			URLConnection urlconnection = XMLDataGetter
					.getHttpConnection(SEARCH_KEYWORDS_URL);
			if (urlconnection == null) {
				return keyWordList;
			}

			inputstream = urlconnection.getInputStream();
			keyWordList = XMLDataParser.getInstance().parseKeyWordsXML(
					inputstream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyWordList;
	}

	// =================APK升级======================

	public ClientVersion getClientVersion(String local_version) {
		// Stays null when no connection is made or anything fails, so callers must treat null as a
		// failed check.
		ClientVersion clientVersion = null;
		InputStream inputstream = null;
		try {
			StringBuffer s = new StringBuffer();
			// local_version is appended without URL encoding, and osType is fixed at 3.
			s.append(GET_CLIENT_VERSION_URL).append("?clientVersion=")
					.append(local_version).append("&osType=3");
			URLConnection urlconnection = XMLDataGetter.getHttpConnection(s
					.toString());
			if (urlconnection != null) {
				inputstream = urlconnection.getInputStream();
				clientVersion = XMLDataParser.getInstance()
						.parseClientVersionXML(inputstream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return clientVersion;
	}
}
