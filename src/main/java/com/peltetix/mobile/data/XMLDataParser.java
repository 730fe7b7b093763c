/*
 * Turns XML replies read from an InputStream into app objects: recommended and listed movies,
 * keywords, score results, the client id, version info, movie detail, the home page and
 * categories. Every public parse method except parseMovieInfoListXML parses its stream with the
 * one shared DocumentBuilder. It then reads the reply code through parseRespCode, walks the wanted
 * elements by tag name, and closes the stream in a finally block. On null input, a refused reply
 * or an exception, the caller gets an empty list, null, or a ResponseResult with neither code nor
 * object set. Movie elements in lists, detail replies and home-page sections all go through
 * getMovieNode, so the names it reads bind all of them.
 */
package com.peltetix.mobile.data;

import com.peltetix.mobile.utils.PageUtil;
import com.peltetix.mobile.vo.ClientVersion;
import com.peltetix.mobile.vo.HomePage;
import com.peltetix.mobile.vo.KeyWords;
import com.peltetix.mobile.vo.Movie;
import com.peltetix.mobile.vo.Placard;
import com.peltetix.mobile.vo.Score;
import com.peltetix.mobile.vo.Section;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDataParser {
	/**
	 * Value of the Return element's value attribute that most parse methods require before reading
	 * the body. parseSubmitScoreXML and parseClientInfoXML instead reject only -1, which
	 * parseRespCode gives when there is no Return element.
	 */
	public static final int HTTP_XML_OK = 1;
	private static String TAG = "XMLDataParser";
	
	private DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
	/**
	 * Built once in the constructor and reused by every parse. If newDocumentBuilder fails, db
	 * stays null, and each parse call then throws inside its try, lands in its catch and returns
	 * the empty result.
	 */
	private DocumentBuilder db;
	private static XMLDataParser instance; 
	
	private XMLDataParser(){
		// Keep the parser from loading external entities where supported.
		try {
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db = dbfactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the parser on the first call and hands back the same object afterwards, so all
	 * callers share one DocumentBuilder.
	 */
	public static XMLDataParser getInstance(){
		if(instance == null){
			instance = new XMLDataParser();
		}
		return instance;
	}
	
	/**
	 * 解析获取热播推荐 XML
	 */
	public List<Movie> parseRecommendMovieXml(InputStream in ){
		List<Movie> listMovie = new ArrayList<Movie>();
		if(in == null)
			return listMovie;
		try{
			
			Document doc = db.parse(in);
			Element ele = doc.getDocumentElement();
			if(parseRespCode(ele) != HTTP_XML_OK)
				return listMovie;
			
			// getElementsByTagName matches Placard elements at any depth below the root, in
			// document order.
			NodeList nodeList = ele.getElementsByTagName("Placard");
			int nChild = nodeList.getLength();
			for(int i = 0; i < nChild; i++){
				Movie movie = new Movie();
				Node movieNode = nodeList.item(i);
				NamedNodeMap attrNodeMap = movieNode.getAttributes();
				
				// Both id and type must be present: a missing attribute makes getNamedItem return
				// null, and the exception goes to the catch. The list is then returned with only
				// the movies added before it; if the third Placard lacks id, two movies come back.
				String id = attrNodeMap.getNamedItem("id").getNodeValue();
				movie.setId(Integer.valueOf(id));
				String type = attrNodeMap.getNamedItem("type").getNodeValue();
				movie.setViewType(type);
				
				NodeList childNodeList = movieNode.getChildNodes();
				int childCount = childNodeList.getLength();
				// Only Title, ImageOrFlashURL and DetailURL are mapped; other children, including
				// white-space text nodes named "#text", match no branch and are skipped.
				for(int c = 0; c < childCount; c++){
					Node child = childNodeList.item(c);
					String name = child.getNodeName();
					if("Title".equalsIgnoreCase(name)){
						String title = getValueFromNode(child);
						movie.setName(title);
					}else if("ImageOrFlashURL".equalsIgnoreCase(name)){
						String imageOrFlash = getValueFromNode(child);
						movie.setThumbweb(imageOrFlash);
					}else if("DetailURL".equalsIgnoreCase(name)){
						String detailUrl = getValueFromNode(child);
						movie.setNextUrl(detailUrl);
					}
				}
				listMovie.add(movie);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return listMovie;
	}
	/**
	 * Parse movie list XML.Return obj is PageUtil<Movie>.
	 */
	public ResponseResult parseMovieListXML(InputStream in,int pageIndex,
			int pageSize){
		ResponseResult result = new ResponseResult();
		if(in == null)
			return result;
		try{
			Document doc = db.parse(in);
			Element ele = doc.getDocumentElement();
			if(parseRespCode(ele) != HTTP_XML_OK)
				return result;
			
			NodeList nodeList = ele.getElementsByTagName("Movie");
			int length = nodeList.getLength();
			//movies count.
			int count = 0;
			// getAttribute gives an empty string when totalCount is absent, so count then stays 0.
			// For totalCount="57", pageSize 10 and pageIndex 2, PageUtil gets 57, 10, 2 and the
			// movies parsed from this page.
			String countStr = ele.getAttribute("totalCount");
			if(countStr != null && countStr.length() >0){
				count = Integer.parseInt(countStr);
			}
			List<Movie> listMovie = new ArrayList<Movie>();
			for(int i = 0; i < length; i++){
				Node movieNode = nodeList.item(i);
				Movie movie = getMovieNode(movieNode);
				listMovie.add(movie);
			}
			// PageUtil takes the total first, then size, then index, an order unlike this method's
			// own parameters.
			PageUtil<Movie> pu = new PageUtil<Movie>(count, pageSize, pageIndex, listMovie);
			result.setObj(pu);
			// The code becomes 0 only after every Movie has parsed. On null input or an exception,
			// the result is returned without code or object set here, as it is for a refused reply.
			result.setCode(0);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}
	
	/**
	 * 解析获取热播关键字 XML
	 */
	public List<KeyWords> parseKeyWordsXML(InputStream in){
		List<KeyWords> listKeyWords = new ArrayList<KeyWords>();
		if(in == null)
			return listKeyWords;
		try{
			
			Document doc = db.parse(in);
			Element ele = doc.getDocumentElement();
			if(parseRespCode(ele) != HTTP_XML_OK)
				return listKeyWords;
			
			NodeList nodeList = ele.getElementsByTagName("Word");
			int nChild = nodeList.getLength();
			for(int i = 0; i < nChild; i++){
				KeyWords keyInfo = new KeyWords();
				Node movieNode = nodeList.item(i);
				NodeList childNodeList = movieNode.getChildNodes();
				int childCount = childNodeList.getLength();
				for(int c = 0; c < childCount; c++){
					Node child = childNodeList.item(c);
					String name = child.getNodeName();
					// The value is read before the name test, so white-space text nodes yield a
					// null value here that no branch uses.
					String value = getValueFromNode(child);
					if("Text".equalsIgnoreCase(name)){
						keyInfo.setText(value);
					}else if("QueryURL".equalsIgnoreCase(name)){
						keyInfo.setQueryUrl(value);
					}
				}
				listKeyWords.add(keyInfo);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return listKeyWords;
	}
	
	/**
	 * 解析提交评分结果 XML
	 */
	public Score parseSubmitScoreXML(InputStream in){
		if(in == null)
			return null;
		try{
			Document doc = db.parse(in);
			Element ele = doc.getDocumentElement();
			// Only -1 is rejected, so any other code, including a refusal, still builds a Score
			// and is stored as its status for the caller to check.
			int respCode = parseRespCode(ele);
			if(respCode == -1)
				return null;
			NodeList nodeList = ele.getElementsByTagName("Movie");
			int nChild = nodeList.getLength();
			if(nChild == 0){
				return null;
			}
			
			// Only the first Movie element is read. All four attributes are required, and a
			// missing one or an unparsable number ends in the catch and a null return.
			Node movieNode = nodeList.item(0);
			NamedNodeMap nnm = movieNode.getAttributes();
			
			Score score = new Score();
			score.setStatus(respCode);
			String movieId = nnm.getNamedItem("id").getNodeValue();
			String lastScore = nnm.getNamedItem("lastScore").getNodeValue();
			String scoreOut = nnm.getNamedItem("score").getNodeValue();
			String scoreCount = nnm.getNamedItem("scoreCount").getNodeValue();
			
			score.setMovieId(movieId);
			score.setLastScore(Float.parseFloat(lastScore));
			score.setScore(Float.parseFloat(scoreOut));
			score.setScoreCount(Integer.parseInt(scoreCount));
			// Returning from inside the try still runs the finally block, so the stream is closed
			// on success too.
			return score;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;
	}
	
	/**
	 * Parse Client info XML.For UniqueID.
	 */
	public String parseClientInfoXML(InputStream in){
		String uniqueId = null;
		if(in == null)
			return uniqueId;
		try{
			Document doc = db.parse(in);
			Element ele = doc.getDocumentElement();
			
			if(parseRespCode(ele) == -1)
				return uniqueId;
			
			NodeList nodeList = ele.getElementsByTagName("ClientID");
			int nChild = nodeList.getLength();
			if(nChild == 0){
				return uniqueId;
			}
			
			Node idNode = nodeList.item(0);
			// If ClientID has no child text, the value is null and the shared
			// XMLDataGetter.UNIQUEID keeps whatever it held before.
			String unIDValue = getValueFromNode(idNode);
			if(unIDValue != null){
				// The trimmed id is written to the static XMLDataGetter.UNIQUEID as well as
				// returned, so this call changes state shared with other code.
				XMLDataGetter.UNIQUEID = unIDValue.trim();
				uniqueId = XMLDataGetter.UNIQUEID;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return uniqueId;
	}
	/**
	 * Parse ClientVersion xml data.
	 */
	public ClientVersion parseClientVersionXML(InputStream in){
		if(in == null)
			return null;
		try{
			Document doc = db.parse(in);
			Element ele = doc.getDocumentElement();
			if(parseRespCode(ele) != HTTP_XML_OK)
				return null;
			
			// Only the first body element is read, and its direct children carry the version
			// fields.
			NodeList nodeList = ele.getElementsByTagName("body");
			int nChild = nodeList.getLength();
			if(nChild == 0){
				return null;
			}
			
			Node movieNode = nodeList.item(0);
			NodeList childNodeList = movieNode.getChildNodes();
			int childCount = childNodeList.getLength();
			// A body with no children gives null rather than an empty ClientVersion.
			if(childCount == 0)
				return null;

			ClientVersion accVersion = new ClientVersion();
			for(int i = 0; i < childCount; i++){
				Node childNode = childNodeList.item(i);
				String value = getValueFromNode(childNode);
				String keyName = childNode.getNodeName();
				if("NewVersion".equalsIgnoreCase(keyName)){
					accVersion.setVersionName(value);
				}else if("UpdateType".equalsIgnoreCase(keyName)){
					// UpdateType and size are parsed as numbers; if either element has no text,
					// the null value makes parseInt or parseLong throw, and the whole method
					// returns null.
					accVersion.setUpgradeType(Integer.parseInt(value));
				}else if("UpdateUrl".equalsIgnoreCase(keyName)){
					accVersion.setDownloadUrl(value);
				}else if("Changes".equalsIgnoreCase(keyName)){
					accVersion.setRemark(value);
				}else if("size".equalsIgnoreCase(keyName)){
					accVersion.setFileSize(Long.parseLong(value));
					
				}
			}
			
			return accVersion;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;
	}
	
	/**
	 * Parse movie detail xml.
	 */
	public ResponseResult parseMovieDetailXML(InputStream in){
		ResponseResult result = new ResponseResult();
		if(in == null)
			return result;
		try{
			Document doc = db.parse(in);
			Element ele = doc.getDocumentElement();
			
			if(parseRespCode(ele) != HTTP_XML_OK)
				return result;
			
			// The root element itself is treated as the movie, so id, playCount, scoreCount and
			// score must be attributes of the root.
			Movie movie = getMovieNode(ele);
			result.setObj(movie);
			result.setCode(0);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}
	
	private String getValueFromElement(Element ele){
		if(ele == null || ele.getFirstChild() == null)
			return null;
		return ele.getFirstChild().getNodeValue();
	}
	
	/**
	 * Returns the value of the first child only. For <Name>Heat</Name> that is "Heat". If the
	 * first child is an element, getNodeValue gives null, and when the text is split over several
	 * nodes only the first part is returned.
	 */
	private String getValueFromNode(Node node){
		if(node == null || node.getFirstChild() == null)
			return null;
		return node.getFirstChild().getNodeValue();
	}
	private int parseRespCode(Element element){
		int result = -1;
		// Takes the first Return element found anywhere below the root, in document order.
		NodeList nodeList = element.getElementsByTagName("Return");
		Node node = nodeList.item(0);
		if(node == null)
			return result;
		// A Return without a value attribute throws here, and a non-numeric value makes parseInt
		// throw. Both reach the caller's catch rather than giving -1. For <Return value="1"/> the
		// result is 1.
		String resultValue = node.getAttributes().getNamedItem("value").getNodeValue();
		result = Integer.parseInt(resultValue);
		return result;
	}
	public ResponseResult parseHomePage(InputStream in){
		ResponseResult result = new ResponseResult();
		if(in == null)
			return result;
		try{
			Document doc = db.parse(in);
			Element ele = doc.getDocumentElement();
			// Any other code leaves the result with neither code nor object, the same as null
			// input.
			if(parseRespCode(ele) == HTTP_XML_OK){
				HomePage hp = new HomePage();
				//1.parse Placard data.
				NodeList nodeList = ele.getElementsByTagName("Placard");
				int nChild = nodeList.getLength();
				Node movieNode = null;
				for(int i = 0; i < nChild; i++){
					movieNode = nodeList.item(i);
					Placard pc = new Placard();
					String id = movieNode.getAttributes().getNamedItem("id").getNodeValue();
					pc.setId(Integer.parseInt(id));
					NodeList childNodeList = movieNode.getChildNodes();
					for(int j = 0; j < childNodeList.getLength(); j++){
						Node child = childNodeList.item(j);
						String name = child.getNodeName();
						String value = getValueFromNode(child);
						if("Title".equalsIgnoreCase(name)){
							pc.setTitle(value);
						}else if("ImageOrFlashURL".equalsIgnoreCase(name)){
							pc.setImageOrFlashURL(value);
						}else if("DetailURL".equalsIgnoreCase(name)){
							pc.setDetailURL(value);
						}
					}
					// Placards are appended in document order, and each one needs an id attribute.
					hp.getListRecommend().add(pc);
				}
				
				//2.parse Section data.
				nodeList = ele.getElementsByTagName("Section");
				for(int i = 0 ; i < nodeList.getLength(); i++){
					Section sect = new Section();
					NodeList childNodeList = nodeList.item(i).getChildNodes();
					// Each Section needs an id attribute, and its Title and MovieList are read
					// only from its direct children.
					String id = nodeList.item(i).getAttributes().getNamedItem("id").getNodeValue();
					sect.setId(Integer.parseInt(id));
					for(int c = 0; c < childNodeList.getLength(); c++){
						Node child = childNodeList.item(c);
						String name = child.getNodeName();
						if("Title".equalsIgnoreCase(name)){
							String value = getValueFromNode(child);
							sect.setTitle(value);
						}else if("MovieList".equalsIgnoreCase(name)){
							NodeList childMovieNodeList = child.getChildNodes();
							// The MovieList children include white-space text nodes, which
							// parseMovieInfoListXML skips.
							List<Movie> listMovie = parseMovieInfoListXML(childMovieNodeList);
							sect.setListMovie(listMovie);
						}
					}
					hp.getListSection().add(sect);
				}
				
				// Code and object are set only after both passes finish. An exception in either
				// pass drops the partly built HomePage and leaves the result empty.
				result.setCode(0);
				result.setObj(hp);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}
	
	/**
	 * 获取影片节点列表
	 */
	public List<Movie> parseMovieInfoListXML(NodeList nodes){
		List<Movie> listMovie = new ArrayList<Movie>();
		// Exceptions are caught here, not passed up. A bad Movie stops the loop but keeps the
		// movies before it, and parseHomePage goes on with the next Section.
		try{
			int nChild = nodes.getLength();
			for(int i = 0; i < nChild; i++){
				Node movieNode = nodes.item(i);
				// White space between the Movie elements comes as text nodes, which hold no movie.
				if(movieNode.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Movie movie = getMovieNode(movieNode);
				listMovie.add(movie);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return listMovie;
	}
	
	/*
	 * 获取影片子节点详情
	 */
	private Movie getMovieNode(Node movieNode){

		Movie movie = new Movie();
		// The attributes id, playCount, scoreCount and score are all required. A missing one or a
		// non-numeric value throws to the caller, which handles it in its own catch.
		NamedNodeMap attrNodeMap = movieNode.getAttributes();
		
		String id = attrNodeMap.getNamedItem("id").getNodeValue();
		String playCount = attrNodeMap.getNamedItem("playCount").getNodeValue();
		String scoreCount = attrNodeMap.getNamedItem("scoreCount").getNodeValue();
		String score = attrNodeMap.getNamedItem("score").getNodeValue();
		
		movie.setId(Integer.valueOf(id));
		movie.setPlayCount(Integer.parseInt(playCount));
		movie.setScore(Float.parseFloat(score));
		movie.setScoreCount(Integer.parseInt(scoreCount));
		
		NodeList childNodeList = movieNode.getChildNodes();
		int childCount = childNodeList.getLength();
		// Children are read in document order, so a repeated element overwrites the earlier value.
		// This also applies when both ThumbImage and Image are present: the later one decides
		// thumbweb.
		for(int c = 0; c < childCount; c++){
			Node node = childNodeList.item(c);
			String name = node.getNodeName();
			String value = getValueFromNode(node);
			if("Name".equalsIgnoreCase(name)){
				movie.setName(value);
			}else if("ThumbImage".equalsIgnoreCase(name) 
					|| "Image".equalsIgnoreCase(name)){
				movie.setThumbweb(getValueFromNode(node));
			}else if("DetailURL".equalsIgnoreCase(name)){
				movie.setNextUrl(value);
			}else if("MovieType".equalsIgnoreCase(name)){
				movie.setMovieType(value);
			}else if("DetailURL".equalsIgnoreCase(name)){
				movie.setNextUrl(value);
			}else if("PrevuePath".equalsIgnoreCase(name)){
				movie.setPrevuePath(value);
			}else if("DirectURL".equalsIgnoreCase(name)){
				movie.setDirectURL(value);
			}else if("PlayPath".equalsIgnoreCase(name)){
				movie.setPlayPath(value);
			}else if("LeadingActor".equalsIgnoreCase(name)){
				movie.setActor(value);
			}else if("Director".equalsIgnoreCase(name)){
				movie.setDirector(value);
			}else if("Area".equalsIgnoreCase(name)){
				movie.setArea(value);
			}else if("Runtime".equalsIgnoreCase(name)){
				// Runtime must hold an integer; missing or non-numeric text throws and the whole
				// movie is lost to the caller's catch.
				movie.setDuration(Integer.parseInt(value));
			}else if("Description".equalsIgnoreCase(name)){
				movie.setDescription(value);
			}else if("keyword".equalsIgnoreCase(name)){
				movie.setKeyword(value);
			}else if("PubTime".equalsIgnoreCase(name)){
				movie.setPubTime(value);
			}
			
		}
		return movie;
	}

	public ResponseResult parseCategoryXML(InputStream in){
		List<Movie> cateList = new ArrayList<Movie>();
		ResponseResult result = new ResponseResult();
		if(in == null)
			return result;
		try{
			Document doc = db.parse(in);
			Element ele = doc.getDocumentElement();
			if(parseRespCode(ele) != HTTP_XML_OK)
				return result;
			
			// Categories are carried as Movie objects: the id attribute becomes the id, pic the
			// thumbnail, and the element's own first text the name.
			NodeList nodeList = ele.getElementsByTagName("Category");
			int nChild = nodeList.getLength();
			for(int i = 0; i < nChild; i++){
				Movie cate = new Movie();
				Node cateNode = nodeList.item(i);
				NamedNodeMap nnm = cateNode.getAttributes();
				
				String id = nnm.getNamedItem("id").getNodeValue();
				String pic = nnm.getNamedItem("pic").getNodeValue();
				// For a Category element whose text is Comedy, the name becomes "Comedy"; with no
				// text it is null.
				String text = getValueFromNode(cateNode);
				
				cate.setId(Integer.valueOf(id));
				cate.setThumbweb(pic);
				cate.setName(text);
				cateList.add(cate);
			}
			// The object and code 0 are set only after every Category has parsed, so an exception
			// leaves the result with neither.
			result.setObj(cateList);
			result.setCode(0);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}
}
