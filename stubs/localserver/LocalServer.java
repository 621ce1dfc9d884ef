package localserver;

// Stand-in: a local replacement of the app's web API server, so the app can run and be tested on
// this machine. JDK only. The store lives in memory, seeded from seed.tsv beside this class.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class LocalServer
{
	// Nutrient ids in the order of the seed file and of every nutrient array here
	static final int[] NUTRIENT_IDS = { 208, 204, 606, 646, 645, 601, 307, 306, 205, 291, 269, 203 };
	static final String[] NUTRIENT_UNITS = { "kcal", "g", "g", "g", "g", "mg", "mg", "mg", "g", "g", "g", "g" };
	static final double[] NUTRIENT_RDA = { 2000, 65, 20, 0, 0, 300, 2400, 3500, 300, 25, 0, 50 };
	// Keys of the details answer; the favourites answer renames three of them
	static final String[] NUTRIENT_KEYS = { "calories", "fat", "saturated_fat", "polyunsaturated_fat", "monounsaturated_fat",
		"cholesterol", "sodium", "potassium", "carbohydrates", "fiber", "sugar", "protein" };
	static final String[] DIMENSIONS = { "category", "course", "cuisine", "dietary", "occasion" };
	static final int RECIPES_PER_PAGE = 10;
	static final int HOME_PER_PAGE = 8;
	static final int REVIEWS_PER_PAGE = 10;
	static final int IMAGE_LIMIT = 5;

	static class User
	{
		long mlNumber;
		String mstrName, mstrPassword, mstrEmail, mstrFacebookID;
		Set<Long> mFavorites = new LinkedHashSet<Long>();
		Set<Long> mFoods = new LinkedHashSet<Long>();
		List<String[]> mCookbooks = new ArrayList<String[]>();
	}

	static class Session
	{
		long mlID, mlKey;
		User mUser;
	}

	static class Food
	{
		long mlID;
		String mstrName;
		double[] mdblPer100g = new double[12];
		List<Amount> mAmounts = new ArrayList<Amount>();
	}

	static class Amount
	{
		long mlID;
		Food mFood;
		String mstrDescription;
		double mdblAmount, mdblGrams;
	}

	static class Ingredient
	{
		Amount mAmount;
		double mdblQty;
	}

	static class Recipe
	{
		long mlID, mlCreator;
		String mstrName, mstrIntro, mstrServingSize, mstrTips, mstrDirections, mstrIngredients;
		int[] miDims = new int[5];
		double mdblPrep, mdblCook, mdblServings;
		boolean mbShared = true, mbSubscribe;
		List<Ingredient> mIngredients = new ArrayList<Ingredient>();
		List<Photo> mPhotos = new ArrayList<Photo>();
	}

	static class Review
	{
		long mlID, mlRecipe, mlUser;
		int miRating;
		String mstrDate, mstrText;
		Set<Long> mReporters = new HashSet<Long>();
	}

	static class Photo
	{
		long mlID, mlRecipe;
		byte[] mbytes;
		Set<Long> mReporters = new HashSet<Long>();
	}

	static class Curated
	{
		long mlID;
		String mstrName, mstrTitle;
		boolean mbSeasonal;
		// Each section: its name, its colour, then its items as string arrays
		List<Object[]> mSections = new ArrayList<Object[]>();
	}

	// One request: its parameters (lower-case names), the base URL for the links it gets back,
	// and the user of its session, if it has a live one
	static class Req
	{
		Map<String, String> mParams = new HashMap<String, String>();
		Map<String, byte[]> mParts = new HashMap<String, byte[]>();
		String mstrBase;
		Session mSession;

		String Get(String strName)
		{
			String str = mParams.get(strName.toLowerCase());
			return str == null ? "" : str;
		}

		long GetLong(String strName)
		{
			try
			{
				return (long)Double.parseDouble(Get(strName).trim());
			}
			catch (Exception e)
			{
				return 0;
			}
		}

		double GetDouble(String strName)
		{
			try
			{
				return Double.parseDouble(Get(strName).trim());
			}
			catch (Exception e)
			{
				return 0;
			}
		}
	}

	// A JSON object written in key order
	static class Json
	{
		private final StringBuilder msb = new StringBuilder("{");

		Json Put(String strKey, Object oValue)
		{
			if (msb.length() > 1)
			{
				msb.append(',');
			}
			Write(msb, strKey);
			msb.append(':');
			Write(msb, oValue);
			return this;
		}

		@Override
		public String toString()
		{
			return msb + "}";
		}

		static void Write(StringBuilder sb, Object o)
		{
			if (o == null)
			{
				sb.append("null");
			}
			else if (o instanceof Double)
			{
				double d = (Double)o;
				sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "0" : Double.toString(Math.round(d * 100) / 100.0));
			}
			else if (o instanceof Number || o instanceof Boolean || o instanceof Json)
			{
				sb.append(o.toString());
			}
			else if (o instanceof List)
			{
				sb.append('[');
				for (Object oItem : (List<?>)o)
				{
					if (sb.charAt(sb.length() - 1) != '[')
					{
						sb.append(',');
					}
					Write(sb, oItem);
				}
				sb.append(']');
			}
			else
			{
				sb.append('"');
				for (char c : o.toString().toCharArray())
				{
					if (c == '"' || c == '\\')
					{
						sb.append('\\').append(c);
					}
					else if (c == '\n')
					{
						sb.append("\\n");
					}
					else if (c < 0x20)
					{
						sb.append(String.format("\\u%04x", (int)c));
					}
					else
					{
						sb.append(c);
					}
				}
				sb.append('"');
			}
		}
	}

	private HttpServer mServer;
	private final SecureRandom mRandom = new SecureRandom();
	private final Map<Long, User> mUsers = new LinkedHashMap<Long, User>();
	private final Map<Long, Session> mSessions = new HashMap<Long, Session>();
	private final Map<Long, Food> mFoods = new LinkedHashMap<Long, Food>();
	private final Map<Long, Amount> mAmounts = new HashMap<Long, Amount>();
	private final Map<Long, Recipe> mRecipes = new LinkedHashMap<Long, Recipe>();
	private final List<Review> mReviews = new ArrayList<Review>();
	private final Map<Long, Photo> mPhotos = new HashMap<Long, Photo>();
	private final Map<Long, Object[]> mCookbooks = new LinkedHashMap<Long, Object[]>();
	private final Map<Long, Curated> mCurated = new LinkedHashMap<Long, Curated>();
	private final List<String[]> mHome = new ArrayList<String[]>();
	private final Map<String, List<String>> mSubs = new LinkedHashMap<String, List<String>>();
	private final Map<String, List<String[]>> mFilters = new HashMap<String, List<String[]>>();
	private final List<String[]> mNotices = new ArrayList<String[]>();
	private final Map<String, Integer> mAdZones = new LinkedHashMap<String, Integer>();
	private final Map<String, byte[]> mPlaceholders = new HashMap<String, byte[]>();
	private long mlNextID = 100000;

	public static void main(String[] args) throws Exception
	{
		LocalServer server = Start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Local server on http://127.0.0.1:" + server.GetPort());
	}

	// 0 takes any free port
	public static LocalServer Start(int iPort) throws Exception
	{
		LocalServer server = new LocalServer();
		server.Load();
		server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", iPort), 0);
		server.mServer.createContext("/", server::Handle);
		server.mServer.start();
		return server;
	}

	public int GetPort()
	{
		return mServer.getAddress().getPort();
	}

	public void Stop()
	{
		mServer.stop(0);
	}

	// The seed file is read from the class path, or else from the source folder
	private void Load() throws Exception
	{
		InputStream in = LocalServer.class.getResourceAsStream("seed.tsv");
		if (in == null)
		{
			in = new FileInputStream("stubs/localserver/seed.tsv");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		Curated curated = null;
		Object[] section = null;
		String strLine;
		while ((strLine = reader.readLine()) != null)
		{
			if (strLine.isEmpty() || strLine.startsWith("#"))
			{
				continue;
			}
			String[] f = strLine.split("\t", -1);
			switch (f[0])
			{
			case "user":
				User user = new User();
				user.mlNumber = Long.parseLong(f[1]);
				user.mstrName = f[2];
				user.mstrPassword = f[3];
				user.mstrEmail = f[4];
				user.mstrFacebookID = f[5].equals("-") ? null : f[5];
				mUsers.put(user.mlNumber, user);
				break;
			case "sub":
				mSubs.computeIfAbsent(f[1], k -> new ArrayList<String>()).add(f[2]);
				break;
			case "filter":
				mFilters.computeIfAbsent(f[1], k -> new ArrayList<String[]>()).add(new String[] { f[2], f[3] });
				break;
			case "food":
				Food food = new Food();
				food.mlID = Long.parseLong(f[1]);
				food.mstrName = f[2];
				String[] astrValues = f[3].split(" ");
				for (int i = 0; i < 12; i++)
				{
					food.mdblPer100g[i] = Double.parseDouble(astrValues[i]);
				}
				for (String strAmount : f[4].split(";"))
				{
					String[] a = strAmount.split("=");
					AddAmount(food, Long.parseLong(a[0]), a[1], Double.parseDouble(a[2]), Double.parseDouble(a[3]));
				}
				mFoods.put(food.mlID, food);
				break;
			case "recipe":
				Recipe recipe = new Recipe();
				recipe.mlID = Long.parseLong(f[1]);
				recipe.mlCreator = Long.parseLong(f[2]);
				recipe.mstrName = f[3];
				for (int i = 0; i < 5; i++)
				{
					recipe.miDims[i] = Integer.parseInt(f[4 + i]);
				}
				recipe.mdblPrep = Double.parseDouble(f[9]);
				recipe.mdblCook = Double.parseDouble(f[10]);
				recipe.mdblServings = Double.parseDouble(f[11]);
				recipe.mstrServingSize = f[12];
				for (String strIngredient : f[13].split(";"))
				{
					String[] a = strIngredient.split("\\*");
					AddIngredient(recipe, Long.parseLong(a[0]), Double.parseDouble(a[1]));
				}
				recipe.mstrDirections = f[14].replace("|", "\n");
				recipe.mstrIntro = f[15];
				recipe.mstrTips = f[16];
				// Every seeded recipe has one photo
				AddPhoto(recipe, null);
				mRecipes.put(recipe.mlID, recipe);
				break;
			case "review":
				Review review = new Review();
				review.mlID = ++mlNextID;
				review.mlRecipe = Long.parseLong(f[1]);
				review.mlUser = Long.parseLong(f[2]);
				review.miRating = Integer.parseInt(f[3]);
				review.mstrDate = f[4];
				review.mstrText = f[5];
				mReviews.add(review);
				break;
			case "favorite":
				mUsers.get(Long.parseLong(f[1])).mFavorites.add(Long.parseLong(f[2]));
				break;
			case "cookbook":
				List<Long> recipes = new ArrayList<Long>();
				for (String strID : f[3].split(","))
				{
					recipes.add(Long.parseLong(strID));
				}
				mCookbooks.put(Long.parseLong(f[1]), new Object[] { f[2], recipes });
				break;
			case "usercookbook":
				mUsers.get(Long.parseLong(f[1])).mCookbooks.add(new String[] { f[2], f[3], f[4] });
				break;
			case "curated":
				curated = new Curated();
				curated.mlID = Long.parseLong(f[1]);
				curated.mstrName = f[2];
				curated.mstrTitle = f[3];
				curated.mbSeasonal = f[4].equals("1");
				mCurated.put(curated.mlID, curated);
				break;
			case "section":
				section = new Object[] { f[1], f[2], new ArrayList<String[]>() };
				curated.mSections.add(section);
				break;
			case "item":
				@SuppressWarnings("unchecked")
				List<String[]> items = (List<String[]>)section[2];
				items.add(Arrays.copyOfRange(f, 1, f.length));
				break;
			case "home":
				mHome.add(new String[] { f[1], f[2] });
				break;
			case "notice":
				mNotices.add(Arrays.copyOfRange(f, 1, f.length));
				break;
			case "adzone":
				mAdZones.put(f[1], Integer.parseInt(f[2]));
				break;
			default:
				break;
			}
		}
		reader.close();
	}

	private Amount AddAmount(Food food, long lID, String strDescription, double dblAmount, double dblGrams)
	{
		Amount amount = new Amount();
		amount.mlID = lID;
		amount.mFood = food;
		amount.mstrDescription = strDescription;
		amount.mdblAmount = dblAmount;
		amount.mdblGrams = dblGrams;
		food.mAmounts.add(amount);
		mAmounts.put(lID, amount);
		return amount;
	}

	private void AddIngredient(Recipe recipe, long lAmountID, double dblQty)
	{
		Ingredient ingredient = new Ingredient();
		ingredient.mAmount = mAmounts.get(lAmountID);
		ingredient.mdblQty = dblQty;
		if (ingredient.mAmount != null)
		{
			recipe.mIngredients.add(ingredient);
		}
	}

	// The first photo of a recipe is its main one
	private void AddPhoto(Recipe recipe, byte[] bytes)
	{
		Photo photo = new Photo();
		photo.mlID = ++mlNextID;
		photo.mlRecipe = recipe.mlID;
		photo.mbytes = bytes;
		recipe.mPhotos.add(photo);
		mPhotos.put(photo.mlID, photo);
	}

	private synchronized void Handle(HttpExchange exchange)
	{
		try
		{
			Req req = new Req();
			String strHost = exchange.getRequestHeaders().getFirst("Host");
			req.mstrBase = "http://" + (strHost == null ? "127.0.0.1:" + GetPort() : strHost);
			ParseQuery(req, exchange.getRequestURI().getRawQuery());
			if (exchange.getRequestMethod().equals("POST"))
			{
				ParseBody(req, exchange.getRequestHeaders().getFirst("Content-Type"), ReadAll(exchange.getRequestBody()));
			}
			Session session = mSessions.get(req.GetLong("liSI"));
			if (session != null && session.mlKey == req.GetLong("liSK") && session.mUser.mstrName.equalsIgnoreCase(req.Get("liUN")))
			{
				req.mSession = session;
			}
			String strPath = exchange.getRequestURI().getPath();
			if (strPath.startsWith("/images/"))
			{
				Send(exchange, strPath.endsWith(".jpg") ? "image/jpeg" : "image/png", Image(strPath.substring(8)));
				return;
			}
			String strAnswer = Answer(strPath.substring(strPath.lastIndexOf('/') + 1), req);
			Send(exchange, strAnswer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8", strAnswer.getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			exchange.close();
		}
	}

	private static void Send(HttpExchange exchange, String strType, byte[] body) throws Exception
	{
		exchange.getResponseHeaders().set("Content-Type", strType);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] ReadAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		int iRead;
		while ((iRead = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, iRead);
		}
		return out.toByteArray();
	}

	// Names are matched without case; empty pieces ("?&…") are skipped
	private static void ParseQuery(Req req, String strQuery) throws Exception
	{
		if (strQuery == null)
		{
			return;
		}
		for (String strPair : strQuery.split("&"))
		{
			int iEquals = strPair.indexOf('=');
			if (iEquals > 0)
			{
				req.mParams.put(URLDecoder.decode(strPair.substring(0, iEquals), "UTF-8").toLowerCase(), URLDecoder.decode(strPair.substring(iEquals + 1), "UTF-8"));
			}
		}
	}

	// A multipart body (text parts become parameters, every part is kept as bytes) or a form body
	private static void ParseBody(Req req, String strType, byte[] body) throws Exception
	{
		int iBoundary = strType == null ? -1 : strType.indexOf("boundary=");
		if (iBoundary < 0)
		{
			ParseQuery(req, new String(body, StandardCharsets.ISO_8859_1));
			return;
		}
		byte[] delimiter = ("\r\n--" + strType.substring(iBoundary + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int iStart = IndexOf(data, delimiter, 0);
		while (iStart >= 0)
		{
			int iHeaders = iStart + delimiter.length + 2;
			int iEnd = IndexOf(data, delimiter, iHeaders);
			int iBlank = IndexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), iHeaders);
			if (iEnd < 0 || iBlank < 0 || iBlank > iEnd)
			{
				break;
			}
			String strHeaders = new String(data, iHeaders, iBlank - iHeaders, StandardCharsets.UTF_8);
			int iName = strHeaders.indexOf("name=\"");
			if (iName >= 0)
			{
				String strName = strHeaders.substring(iName + 6, strHeaders.indexOf('"', iName + 6)).toLowerCase();
				byte[] value = Arrays.copyOfRange(data, iBlank + 4, iEnd);
				req.mParts.put(strName, value);
				req.mParams.put(strName, new String(value, StandardCharsets.UTF_8));
			}
			iStart = iEnd;
		}
	}

	private static int IndexOf(byte[] data, byte[] pattern, int iFrom)
	{
		outer:
		for (int i = iFrom; i <= data.length - pattern.length; i++)
		{
			for (int j = 0; j < pattern.length; j++)
			{
				if (data[i + j] != pattern[j])
				{
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private String Answer(String strPage, Req req)
	{
		User me = req.mSession == null ? null : req.mSession.mUser;
		switch (strPage)
		{
		case "iphone_login.asp":
			if (req.mParams.containsKey("lipw"))
			{
				User user = FindUser(req.Get("liUN"));
				if (user == null || !user.mstrPassword.equals(req.Get("liPW")))
				{
					return new Json().Put("error", "invalid").toString();
				}
				if (!req.Get("fbuid").isEmpty())
				{
					user.mstrFacebookID = req.Get("fbuid");
				}
				return Envelope(NewSession(user)).toString();
			}
			return Logged(req).toString();
		case "iphone_logout.asp":
			if (req.mSession != null)
			{
				mSessions.remove(req.mSession.mlID);
			}
			return new Json().Put("error", "loggedout").toString();
		case "iphone_login_fb.asp":
			for (User user : mUsers.values())
			{
				if (req.Get("fbuid").equals(user.mstrFacebookID))
				{
					return Envelope(NewSession(user)).toString();
				}
			}
			return new Json().Put("error", "nofb").Put("error_facebook", "No account is connected to this Facebook login.").Put("try_connecting", "yes").toString();
		case "iphone_create_account_simple.asp":
			return CreateAccount(req).toString();
		case "liveramp.asp":
			return new Json().Put("error", "none").toString();
		case "iphone_favorite_recipes.asp":
			if (me == null)
			{
				return Logged(req).toString();
			}
			if (req.Get("liType").equals("save") && mRecipes.containsKey(req.GetLong("liFIS")))
			{
				me.mFavorites.add(req.GetLong("liFIS"));
			}
			if (req.Get("liType").equals("delete"))
			{
				me.mFavorites.remove(req.GetLong("liFID"));
			}
			return Favorites(req, me).toString();
		case "iphone_websitesynch.asp":
			if (me != null)
			{
				for (String strID : req.Get("isFavs").split("\\|"))
				{
					try
					{
						if (mRecipes.containsKey(Long.parseLong(strID.trim())))
						{
							me.mFavorites.add(Long.parseLong(strID.trim()));
						}
					}
					catch (NumberFormatException e)
					{
						// Empty tokens and other text are skipped
					}
				}
			}
			return Logged(req).toString();
		case "iphone_search.asp":
		case "iphone_browse_json.asp":
			return RecipeList(req, Filter(req, mRecipes.values()), true, true, new Json()).toString();
		case "iphone_curated_recipe_list_json.asp":
			return RecipeList(req, Filter(req, mRecipes.values()), false, true, new Json()).toString();
		case "iphone_related_recipes.asp":
			return RecipeList(req, Related(mRecipes.get(req.GetLong("lRecipeID"))), false, false, new Json()).toString();
		case "iphone_chef_recipes.asp":
			User chef = mUsers.get(req.GetLong("chef_id"));
			if (chef == null)
			{
				return new Json().Put("chef_recipes_error", "This chef could not be found.").Put("error", "none").toString();
			}
			List<Recipe> chefRecipes = new ArrayList<Recipe>();
			for (Recipe recipe : mRecipes.values())
			{
				if (recipe.mlCreator == chef.mlNumber && recipe.mbShared)
				{
					chefRecipes.add(recipe);
				}
			}
			return RecipeList(req, chefRecipes, false, false, new Json().Put("chef_recipes_error", "none").Put("chef_username", chef.mstrName)).toString();
		case "iphone_cookbook_recipe_list.asp":
			Object[] cookbook = mCookbooks.get(req.GetLong("cookbook"));
			if (cookbook == null)
			{
				return new Json().Put("error", "The collection could not be found.").toString();
			}
			List<Recipe> cookbookRecipes = new ArrayList<Recipe>();
			for (Object oID : (List<?>)cookbook[1])
			{
				cookbookRecipes.add(mRecipes.get(oID));
			}
			return RecipeList(req, cookbookRecipes, false, true, new Json()).toString();
		case "iphone_start_screen_data.asp":
			return HomeScreen(req).toString();
		case "iphone_curated_json.asp":
			return CuratedScreen(req).toString();
		case "iphone_browse_subcategory.asp":
			List<String> names = mSubs.get(req.Get("subcategory"));
			if (names == null)
			{
				return Logged(req).Put("subcategory_error", "Unknown category.").toString();
			}
			List<Json> subs = new ArrayList<Json>();
			for (int i = 0; i < names.size(); i++)
			{
				subs.add(new Json().Put("subcategory_name", names.get(i)).Put("subcategory_qstring_value", req.Get("subcategory") + "-" + (i + 1)));
			}
			return Logged(req).Put("subcategory_error", "none").Put("subcategory_data", subs).toString();
		case "iphone_ad_zones.asp":
			return AdZones().toString();
		case "notification_inapp.asp":
			return Notification(req).toString();
		case "notification_page.asp":
			int iNotice = (int)req.GetLong("id");
			return Page("News", iNotice >= 0 && iNotice < mNotices.size() ? Html(mNotices.get(iNotice)[8]) : "There is no news at this time.");
		case "iphone_recipe_details.asp":
			return Details(req, mRecipes.get(req.GetLong("lRecipeID"))).toString();
		case "iphone_recipe_reviews.asp":
			return Reviews(req, mRecipes.get(req.GetLong("lRecipeID"))).toString();
		case "iphone_save_recipe_rating_json.asp":
			return SaveReview(req, me, mRecipes.get(req.GetLong("lRecipeID"))).toString();
		case "iphone_upload_recipe_photo.asp":
			return UploadPhoto(req, me, mRecipes.get(req.GetLong("recipe_id"))).toString();
		case "iphone_get_recipe_photos.asp":
			return Photos(req, me, mRecipes.get(req.GetLong("lRecipeID"))).toString();
		case "iphone_edit_photo.asp":
			return EditPhoto(req, me, mRecipes.get(req.GetLong("recipe_id"))).toString();
		case "iphone_save_recipe.asp":
			return SaveRecipe(req, me).toString();
		case "iphone_get_recipe_to_edit_info.asp":
			return EditInfo(req, me, mRecipes.get(req.GetLong("lRecipeID"))).toString();
		case "iphone_report_recipe.asp":
			return Report(req, me).toString();
		case "iphone_favorite_foods.asp":
			return FoodList(req, me, "favoritelist", me == null ? new ArrayList<Long>() : new ArrayList<Long>(me.mFoods)).Put("favorites_error", "none").toString();
		case "iphone_search_recipe_ingredient.asp":
			List<Long> found = new ArrayList<Long>();
			for (Food food : mFoods.values())
			{
				if (!req.Get("txtSearch").trim().isEmpty() && food.mstrName.toLowerCase().contains(req.Get("txtSearch").trim().toLowerCase()))
				{
					found.add(food.mlID);
				}
			}
			return FoodList(req, me, "searchlist", found).toString();
		case "iphone_search_recipe_ingredient_amounts.asp":
			return FoodAmounts(req, me, mFoods.get(req.GetLong("lNutritionID"))).toString();
		case "iphone_add_new_food.asp":
			return NewFood(req, me).toString();
		case "iphone_widget_recipes.asp":
			return Widget(req).toString();
		case "iphone_forgot_login.asp":
			return ForgotLogin(req);
		case "iphone_more_apps.asp":
			return Page("More Free Apps", "<ul><li><a href=\"js-frame:http://www.example.com/apps/cookbook-planner\">Meal Planner</a>: plan a week of meals.</li>"
				+ "<li><a href=\"js-frame:http://www.example.com/apps/cookbook-tracker\">Food Tracker</a>: count what you eat.</li></ul>");
		case "iphone_terms_and_conditions.asp":
			return Page("Terms and Conditions", "<p>By creating an account you agree to use this service kindly and lawfully. Your recipes and reviews stay yours; you let us show them in the app.</p>");
		case "recipe_sharing_terms.asp":
			return Page("Recipe Sharing Terms", "<p>A shared recipe can be seen, rated and reviewed by every user. Share only recipes and photos that are your own.</p>");
		default:
			return new Json().Put("error", "unknown request").toString();
		}
	}

	private User FindUser(String strName)
	{
		for (User user : mUsers.values())
		{
			if (user.mstrName.equalsIgnoreCase(strName.trim()))
			{
				return user;
			}
		}
		return null;
	}

	private Session NewSession(User user)
	{
		Session session = new Session();
		session.mlID = 1 + mRandom.nextInt(Integer.MAX_VALUE - 1);
		session.mlKey = 1 + mRandom.nextInt(Integer.MAX_VALUE - 1);
		session.mUser = user;
		mSessions.put(session.mlID, session);
		return session;
	}

	private static Json Envelope(Session session)
	{
		return new Json().Put("error", "none").Put("user_number", session.mUser.mlNumber).Put("session_id", session.mlID)
			.Put("session_key", session.mlKey).Put("username", session.mUser.mstrName);
	}

	// The login envelope of a live session, or an error without the session values
	private static Json Logged(Req req)
	{
		return req.mSession != null ? Envelope(req.mSession) : new Json().Put("error", "notloggedin");
	}

	private Json CreateAccount(Req req)
	{
		User user = new User();
		if (!req.Get("fbuid").isEmpty())
		{
			for (User other : mUsers.values())
			{
				if (req.Get("fbuid").equals(other.mstrFacebookID))
				{
					return Envelope(NewSession(other));
				}
			}
			// A user name from the Facebook name, made unique
			String strBase = req.Get("fbName").replaceAll("[^A-Za-z0-9]", "");
			strBase = (strBase + "cook").substring(0, Math.min(12, strBase.length() + 4));
			user.mstrName = strBase;
			for (int i = 2; FindUser(user.mstrName) != null; i++)
			{
				user.mstrName = strBase + i;
			}
			user.mstrPassword = Long.toString(mRandom.nextLong() & Long.MAX_VALUE, 36);
			user.mstrEmail = req.Get("fbEmail");
			user.mstrFacebookID = req.Get("fbuid");
		}
		else
		{
			user.mstrName = req.Get("strUserName").trim();
			user.mstrPassword = req.Get("strPassword");
			user.mstrEmail = req.Get("strEmail").trim();
			String strError = null;
			int iField = 0;
			if (!user.mstrEmail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			{
				strError = "Please enter a valid email address.";
				iField = 1;
			}
			for (User other : mUsers.values())
			{
				if (other.mstrEmail.equalsIgnoreCase(user.mstrEmail))
				{
					strError = "An account with this email address already exists.";
					iField = 1;
				}
			}
			if (!user.mstrPassword.matches("[A-Za-z0-9_-]{6,10}"))
			{
				strError = "The password must be 6 to 10 letters or numbers.";
				iField = 3;
			}
			if (!user.mstrName.matches("[A-Za-z0-9_-]{6,15}"))
			{
				strError = "The username must be 6 to 15 letters or numbers.";
				iField = 2;
			}
			else if (FindUser(user.mstrName) != null)
			{
				strError = "This username is already taken.";
				iField = 2;
			}
			if (strError != null)
			{
				return new Json().Put("error", "invalid").Put("error_msg", strError).Put("error_field", iField);
			}
		}
		user.mlNumber = 1 + mUsers.keySet().stream().mapToLong(Long::longValue).max().orElse(1000);
		mUsers.put(user.mlNumber, user);
		return Envelope(NewSession(user));
	}

	// Search text, sub-category ("course-3"), calories, dietary id (c4) and time; shared recipes only
	private List<Recipe> Filter(Req req, Iterable<Recipe> recipes)
	{
		List<Recipe> list = new ArrayList<Recipe>();
		String strSearch = req.Get("search").trim().toLowerCase();
		String strSub = req.Get("sub").isEmpty() ? req.Get("category") : req.Get("sub");
		for (Recipe recipe : recipes)
		{
			boolean bMatch = recipe.mbShared;
			if (!strSearch.isEmpty())
			{
				bMatch &= (recipe.mstrName + " " + recipe.mstrIntro + " " + IngredientsText(recipe)).toLowerCase().contains(strSearch);
			}
			int iDash = strSub.lastIndexOf('-');
			int iDimension = iDash < 0 ? -1 : Arrays.asList(DIMENSIONS).indexOf(strSub.substring(0, iDash));
			if (iDimension >= 0)
			{
				bMatch &= strSub.substring(iDash + 1).equals(Integer.toString(recipe.miDims[iDimension]));
			}
			if (req.GetDouble("calories") > 0)
			{
				bMatch &= Nutrition(recipe)[0] <= req.GetDouble("calories");
			}
			if (req.GetLong("c4") > 0)
			{
				bMatch &= recipe.miDims[3] == req.GetLong("c4");
			}
			if (req.GetDouble("total_time") > 0)
			{
				bMatch &= recipe.mdblPrep + recipe.mdblCook <= req.GetDouble("total_time");
			}
			if (bMatch)
			{
				list.add(recipe);
			}
		}
		return list;
	}

	private List<Recipe> Related(Recipe recipe)
	{
		List<Recipe> list = new ArrayList<Recipe>();
		for (Recipe other : mRecipes.values())
		{
			if (recipe != null && other != recipe && other.mbShared
				&& (other.miDims[0] == recipe.miDims[0] || other.miDims[1] == recipe.miDims[1] || (recipe.miDims[2] > 0 && other.miDims[2] == recipe.miDims[2])))
			{
				list.add(other);
			}
		}
		return list;
	}

	// The common recipe-list answer, one page of it (or all, with a page size the app never
	// reaches, for the lists it does not page); filter values on page 1 when asked
	private Json RecipeList(Req req, List<Recipe> recipes, boolean bFilters, boolean bPaged, Json json)
	{
		int iPage = (int)Math.max(1, req.GetLong("iPage"));
		int iPerPage = bPaged ? RECIPES_PER_PAGE : recipes.size() + 1;
		json.Put("error", "none").Put("recipes_per_page", iPerPage).Put("total_recipes", recipes.size());
		if (bFilters && iPage == 1)
		{
			List<Json> dietary = new ArrayList<Json>();
			dietary.add(new Json().Put("filter_description", "Any").Put("filter_qs_value", ""));
			for (int i = 0; i < mSubs.get("dietary").size(); i++)
			{
				dietary.add(new Json().Put("filter_description", mSubs.get("dietary").get(i)).Put("filter_qs_value", Integer.toString(i + 1)));
			}
			json.Put("filter_values", new Json().Put("calorie_filter", FilterList("calorie")).Put("dietary_filter", dietary).Put("time_filter", FilterList("time")));
		}
		List<Json> list = new ArrayList<Json>();
		for (int i = (iPage - 1) * iPerPage; i < Math.min(recipes.size(), iPage * iPerPage); i++)
		{
			Recipe recipe = recipes.get(i);
			double[] nutrition = Nutrition(recipe);
			list.add(new Json().Put("recipe_id", recipe.mlID).Put("recipe_name", recipe.mstrName).Put("recipe_intro", recipe.mstrIntro)
				.Put("recipe_image", ImageURL(req, recipe)).Put("calories", nutrition[0]).Put("fat", nutrition[1]).Put("protein", nutrition[11])
				.Put("carbs", nutrition[8]).Put("fiber", nutrition[9]).Put("stars", String.format("%.1f", Stars(recipe)))
				.Put("ratings_count", RatingsCount(recipe)).Put("time", (int)(recipe.mdblPrep + recipe.mdblCook)));
		}
		// No list at all on an empty first page means "nothing found"
		return recipes.isEmpty() ? json : json.Put("recipelist", list);
	}

	private List<Json> FilterList(String strName)
	{
		List<Json> list = new ArrayList<Json>();
		list.add(new Json().Put("filter_description", "Any").Put("filter_qs_value", ""));
		for (String[] filter : mFilters.get(strName))
		{
			list.add(new Json().Put("filter_description", filter[0]).Put("filter_qs_value", filter[1]));
		}
		return list;
	}

	private Json Favorites(Req req, User me)
	{
		List<Json> cookbooks = new ArrayList<Json>();
		for (String[] cookbook : me.mCookbooks)
		{
			cookbooks.add(new Json().Put("recipe_cookbooks_id", Long.parseLong(cookbook[1])).Put("title", cookbook[2]).Put("cookbook_type", Integer.parseInt(cookbook[0])));
		}
		List<Json> favorites = new ArrayList<Json>();
		for (long lID : me.mFavorites)
		{
			Recipe recipe = mRecipes.get(lID);
			double[] n = Nutrition(recipe);
			favorites.add(new Json().Put("recipe_id", recipe.mlID).Put("recipe_name", recipe.mstrName).Put("creator_username", ChefName(recipe))
				.Put("recipe_intro", recipe.mstrIntro).Put("ratings_count", RatingsCount(recipe)).Put("recipe_ingredients", IngredientsText(recipe))
				.Put("recipe_directions", recipe.mstrDirections).Put("calories", n[0]).Put("fat", n[1]).Put("cholesterol", n[5]).Put("sodium", n[6])
				.Put("carbs", n[8]).Put("fiber", n[9]).Put("protein", n[11]).Put("sugar", n[10]).Put("poly_fat", n[3]).Put("mono_fat", n[4])
				.Put("saturated_fat", n[2]).Put("potassium", n[7]).Put("serving_size", recipe.mstrServingSize)
				.Put("serving_indicator", (int)Math.round(recipe.mdblServings)).Put("total_time", (int)(recipe.mdblPrep + recipe.mdblCook))
				.Put("ad_category", DimensionName(recipe, 0)).Put("image_path", ImageURL(req, recipe)).Put("image_width", 480).Put("image_height", 320)
				.Put("ratings_sum", RatingsSum(recipe)));
		}
		return Envelope(req.mSession).Put("cookbooks", cookbooks).Put("favorites", favorites);
	}

	private Json HomeScreen(Req req)
	{
		int iPage = (int)Math.max(1, req.GetLong("iPage"));
		Json json = Logged(req).Put("start_data_error", "none").Put("start_data_items_per_page", HOME_PER_PAGE);
		List<Json> items = new ArrayList<Json>();
		for (int i = (iPage - 1) * HOME_PER_PAGE; i < Math.min(mHome.size(), iPage * HOME_PER_PAGE); i++)
		{
			long lID = Long.parseLong(mHome.get(i)[1]);
			if (mHome.get(i)[0].equals("recipe"))
			{
				Recipe recipe = mRecipes.get(lID);
				items.add(new Json().Put("featured_type", 1).Put("recipe", new Json().Put("recipe_id", lID).Put("recipe_name", recipe.mstrName)
					.Put("chef_name", ChefName(recipe)).Put("chef_user_number", recipe.mlCreator).Put("recipe_image", ImageURL(req, recipe))
					.Put("calories", Nutrition(recipe)[0]).Put("stars", Stars(recipe)).Put("time", (int)(recipe.mdblPrep + recipe.mdblCook))));
			}
			else
			{
				items.add(new Json().Put("featured_type", 2).Put("curated", CuratedTile(req, mCurated.get(lID))));
			}
		}
		json.Put("start_data", items);
		return iPage == 1 ? json.Put("ad_zones", AdZones()) : json;
	}

	private Json CuratedTile(Req req, Curated curated)
	{
		return new Json().Put("curated_id", curated.mlID).Put("curated_name", curated.mstrName).Put("curated_image", req.mstrBase + "/images/curated_" + curated.mlID + ".png");
	}

	private Json CuratedScreen(Req req)
	{
		Curated curated = null;
		for (Curated each : mCurated.values())
		{
			if (req.Get("curated").equals("seasonal") ? each.mbSeasonal : each.mlID == req.GetLong("curated"))
			{
				curated = each;
			}
		}
		if (curated == null)
		{
			return Logged(req).Put("curated_error", "This collection could not be found.");
		}
		List<Json> sections = new ArrayList<Json>();
		for (Object[] section : curated.mSections)
		{
			List<Json> items = new ArrayList<Json>();
			for (Object oItem : (List<?>)section[2])
			{
				String[] item = (String[])oItem;
				Json json = new Json().Put("item_type", Integer.parseInt(item[0]));
				switch (item[0])
				{
				case "1":
					Recipe recipe = mRecipes.get(Long.parseLong(item[1]));
					json.Put("recipe", new Json().Put("recipe_id", recipe.mlID).Put("recipe_name", recipe.mstrName).Put("recipe_image", ImageURL(req, recipe)));
					break;
				case "2":
					json.Put("url", new Json().Put("url_name", item[1]).Put("url_image", req.mstrBase + item[2]).Put("url_link", item[3]));
					break;
				case "3":
					json.Put("curated", CuratedTile(req, mCurated.get(Long.parseLong(item[1]))));
					break;
				case "4":
					json.Put("search", new Json().Put("search_name", item[1]).Put("search_image", req.mstrBase + "/images/search_" + item[1].replaceAll("\\W", "") + ".png")
						.Put("search_food_name", item[2]).Put("search_type", item[3]));
					break;
				default:
					Object[] cookbook = mCookbooks.get(Long.parseLong(item[1]));
					json.Put("cookbook", new Json().Put("cookbook_id", Long.parseLong(item[1])).Put("cookbook_name", cookbook[0])
						.Put("cookbook_image", req.mstrBase + "/images/cookbook_" + item[1] + ".png"));
					break;
				}
				items.add(json);
			}
			sections.add(new Json().Put("curated_section", new Json().Put("section_name", section[0]).Put("section_color", section[1]).Put("curated_items", items)));
		}
		return Logged(req).Put("curated_error", "none").Put("curated_title", curated.mstrTitle).Put("curated_data", sections);
	}

	private Json AdZones()
	{
		Json json = new Json();
		for (Map.Entry<String, Integer> zone : mAdZones.entrySet())
		{
			json.Put(zone.getKey(), zone.getValue());
		}
		return json;
	}

	// The first notice whose launch count is reached; its page is served by this server
	private Json Notification(Req req)
	{
		for (int i = 0; i < mNotices.size(); i++)
		{
			String[] notice = mNotices.get(i);
			if (req.GetLong("iAllTimeLaunches") >= Long.parseLong(notice[0]))
			{
				return new Json().Put("bIsError", 0).Put("strMessage", notice[7]).Put("bPopup", Integer.parseInt(notice[1]))
					.Put("strURL", req.mstrBase + "/iphone/notification_page.asp?id=" + i).Put("strButtonAccept", notice[5]).Put("strButtonCancel", notice[6])
					.Put("xBackgroundColor", Integer.parseInt(notice[3])).Put("xTextColor", Integer.parseInt(notice[4])).Put("bOpenExternal", Integer.parseInt(notice[2]));
			}
		}
		return new Json().Put("bIsError", 1);
	}

	private Json Details(Req req, Recipe recipe)
	{
		if (recipe == null)
		{
			return new Json().Put("details_error", "This recipe could not be found.");
		}
		Json json = new Json().Put("details_error", "none").Put("recipe_id", recipe.mlID).Put("recipe_name", recipe.mstrName)
			.Put("introduction", recipe.mstrIntro).Put("ratings_count", RatingsCount(recipe)).Put("ingredients", IngredientsText(recipe))
			.Put("recipe_text", recipe.mstrDirections);
		double[] nutrition = Nutrition(recipe);
		for (int i = 0; i < 12; i++)
		{
			json.Put(NUTRIENT_KEYS[i], nutrition[i]);
		}
		List<Json> ingredients = new ArrayList<Json>();
		for (Ingredient ingredient : recipe.mIngredients)
		{
			ingredients.add(new Json().Put("food_name", ingredient.mAmount.mFood.mstrName));
		}
		Photo main = recipe.mPhotos.isEmpty() ? null : recipe.mPhotos.get(0);
		return json.Put("serving_size", recipe.mstrServingSize).Put("serving_indicator", (int)Math.round(recipe.mdblServings))
			.Put("total_time", (int)(recipe.mdblPrep + recipe.mdblCook)).Put("creator_user_number", recipe.mlCreator)
			.Put("creator_username", ChefName(recipe)).Put("image_count", recipe.mPhotos.size()).Put("main_image_id", main == null ? 0 : main.mlID)
			.Put("tips", recipe.mstrTips).Put("ad_category", DimensionName(recipe, 0)).Put("image_path", ImageURL(req, recipe))
			.Put("image_width", 480).Put("image_height", 320).Put("ingredientlist", ingredients).Put("stars", Stars(recipe))
			.Put("meta_title", recipe.mstrName).Put("meta_description", recipe.mstrIntro).Put("meta_image", ImageURL(req, recipe));
	}

	private Json Reviews(Req req, Recipe recipe)
	{
		if (recipe == null)
		{
			return Logged(req).Put("review_error", "This recipe could not be found.");
		}
		Json json = Logged(req).Put("review_error", "none");
		List<Review> reviews = new ArrayList<Review>();
		for (Review review : mReviews)
		{
			if (review.mlRecipe == recipe.mlID)
			{
				reviews.add(0, review);
				if (req.mSession != null && review.mlUser == req.mSession.mUser.mlNumber)
				{
					json.Put("user_review", review.mstrText).Put("user_rating", review.miRating);
				}
			}
		}
		int iPage = (int)Math.max(1, req.GetLong("iPage"));
		List<Json> list = new ArrayList<Json>();
		for (int i = (iPage - 1) * REVIEWS_PER_PAGE; i < Math.min(reviews.size(), iPage * REVIEWS_PER_PAGE); i++)
		{
			Review review = reviews.get(i);
			User author = mUsers.get(review.mlUser);
			boolean bReported = req.mSession != null && review.mReporters.contains(req.mSession.mUser.mlNumber);
			list.add(new Json().Put("review_id", review.mlID).Put("rating", review.miRating)
				.Put("rating_description", new String[] { "Comment", "Poor", "Fair", "Good", "Very good", "Excellent" }[review.miRating])
				.Put("helpful_count", 0).Put("unhelpful_count", 0).Put("review", review.mstrText).Put("helpful_to_user", 0)
				.Put("username", author == null ? "" : author.mstrName).Put("user_reported", bReported ? "yes" : "no")
				.Put("user_image", req.mstrBase + "/images/user_" + review.mlUser + ".png").Put("review_date", review.mstrDate));
		}
		return json.Put("total_reviews", reviews.size()).Put("reviews_per_page", REVIEWS_PER_PAGE).Put("reviewlist", list);
	}

	// One review per user and recipe: a new one replaces the old
	private Json SaveReview(Req req, User me, Recipe recipe)
	{
		if (me == null)
		{
			return Logged(req);
		}
		if (recipe == null || req.Get("strReview").trim().isEmpty())
		{
			return Logged(req).Put("save_review_error", "Please leave a comment with your review.");
		}
		mReviews.removeIf(review -> review.mlRecipe == recipe.mlID && review.mlUser == me.mlNumber);
		Review review = new Review();
		review.mlID = ++mlNextID;
		review.mlRecipe = recipe.mlID;
		review.mlUser = me.mlNumber;
		review.miRating = (int)Math.max(0, Math.min(5, req.GetLong("iRating")));
		review.mstrText = req.Get("strReview").trim();
		review.mstrDate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		mReviews.add(review);
		return Logged(req).Put("save_review_error", "none");
	}

	private Json UploadPhoto(Req req, User me, Recipe recipe)
	{
		if (me == null)
		{
			return Logged(req);
		}
		byte[] image = req.mParts.get("uploadedfile");
		String strError = recipe == null ? "This recipe could not be found." : image == null || image.length == 0 ? "The image was empty."
			: recipe.mPhotos.size() >= IMAGE_LIMIT ? "This recipe has all the photos it can take." : "none";
		if (strError.equals("none"))
		{
			AddPhoto(recipe, image);
		}
		return Logged(req).Put("upload_error", strError);
	}

	private Json Photos(Req req, User me, Recipe recipe)
	{
		boolean bEditing = req.Get("strEditing").equalsIgnoreCase("YES");
		Json json = bEditing ? Logged(req) : new Json();
		if (bEditing && me == null)
		{
			return json;
		}
		if (recipe == null || (bEditing && recipe.mlCreator != me.mlNumber))
		{
			return json.Put("get_photo_error", recipe == null ? "This recipe could not be found." : "Only the owner of a recipe can edit its photos.");
		}
		List<Json> images = new ArrayList<Json>();
		for (Photo photo : recipe.mPhotos)
		{
			images.add(new Json().Put("image_id", photo.mlID).Put("image_url", PhotoURL(req, photo)).Put("first_image", photo == recipe.mPhotos.get(0) ? "YES" : "NO"));
		}
		return json.Put("get_photo_error", "none").Put("image_count", images.size()).Put("image_limit", IMAGE_LIMIT).Put("imagelist", images);
	}

	private Json EditPhoto(Req req, User me, Recipe recipe)
	{
		if (me == null)
		{
			return Logged(req);
		}
		Photo photo = mPhotos.get(req.GetLong("photo_id"));
		if (recipe == null || recipe.mlCreator != me.mlNumber || photo == null || photo.mlRecipe != recipe.mlID)
		{
			return Logged(req).Put("edit_photo_error", "Only the owner of a recipe can edit its photos.");
		}
		recipe.mPhotos.remove(photo);
		if (req.Get("photo_action").equals("setmain"))
		{
			recipe.mPhotos.add(0, photo);
		}
		else
		{
			mPhotos.remove(photo.mlID);
		}
		return Logged(req).Put("edit_photo_error", "none");
	}

	// A new recipe (recipe_id 0) or an edit of the user's own; nutrition follows from the ingredients
	private Json SaveRecipe(Req req, User me)
	{
		if (me == null)
		{
			return Logged(req);
		}
		Recipe recipe = mRecipes.get(req.GetLong("recipe_id"));
		if (recipe != null && recipe.mlCreator != me.mlNumber)
		{
			return Logged(req).Put("save_error", "Only the owner of a recipe can edit it.");
		}
		if (req.Get("title").trim().isEmpty())
		{
			return Logged(req).Put("save_error", "Please give the recipe a name.");
		}
		if (recipe == null)
		{
			recipe = new Recipe();
			recipe.mlID = ++mlNextID;
			recipe.mlCreator = me.mlNumber;
			mRecipes.put(recipe.mlID, recipe);
		}
		recipe.mstrName = req.Get("title").trim();
		recipe.mstrIntro = req.Get("intro");
		recipe.mstrIngredients = req.Get("ingredients").trim().isEmpty() ? null : req.Get("ingredients");
		recipe.mstrServingSize = req.Get("servingsize");
		recipe.mstrDirections = req.Get("recipe");
		recipe.mstrTips = "none";
		recipe.mdblServings = req.GetDouble("servings");
		String[] astrDims = { "category", "course_ind", "ethnicity_ind", "dietary_needs_ind", "occasion_ind" };
		for (int i = 0; i < 5; i++)
		{
			recipe.miDims[i] = (int)Math.max(0, req.GetLong(astrDims[i]));
		}
		recipe.mdblCook = req.GetDouble("cooking_time");
		recipe.mdblPrep = req.GetDouble("prep_time");
		recipe.mbSubscribe = req.Get("subscribe_ind").equalsIgnoreCase("YES");
		recipe.mbShared = !req.Get("share_recipe").equalsIgnoreCase("NO");
		recipe.mIngredients.clear();
		String[] astrAmounts = req.Get("amounts").split(",");
		String[] astrQtys = req.Get("qtys").split(",");
		for (int i = 0; i < Math.min(astrAmounts.length, astrQtys.length); i++)
		{
			try
			{
				AddIngredient(recipe, Long.parseLong(astrAmounts[i].trim()), Double.parseDouble(astrQtys[i].trim()));
			}
			catch (NumberFormatException e)
			{
				// An empty list gives one empty token
			}
		}
		for (Ingredient ingredient : recipe.mIngredients)
		{
			me.mFoods.add(ingredient.mAmount.mFood.mlID);
		}
		byte[] image = req.mParts.get("uploadedfile");
		if (req.Get("strFileUploaded").equalsIgnoreCase("YES") && image != null && image.length > 0 && recipe.mPhotos.size() < IMAGE_LIMIT)
		{
			AddPhoto(recipe, image);
		}
		return Logged(req).Put("save_error", "none").Put("save_recipe_id", recipe.mlID);
	}

	private Json EditInfo(Req req, User me, Recipe recipe)
	{
		if (me == null)
		{
			return Logged(req);
		}
		if (recipe == null || recipe.mlCreator != me.mlNumber)
		{
			return Logged(req).Put("edit_info_error", "Only the owner of a recipe can edit it.");
		}
		List<Json> ingredients = new ArrayList<Json>();
		for (Ingredient ingredient : recipe.mIngredients)
		{
			Amount amount = ingredient.mAmount;
			ingredients.add(new Json().Put("food_name", amount.mFood.mstrName).Put("food_id", amount.mFood.mlID).Put("amount_description", amount.mstrDescription)
				.Put("amount_id", amount.mlID).Put("quantity", ingredient.mdblQty).Put("gram_weight", amount.mdblGrams / amount.mdblAmount)
				.Put("nutrition_info", NutritionInfo(amount.mFood)));
		}
		return Logged(req).Put("edit_info_error", "none").Put("recipe_name", recipe.mstrName).Put("introduction", recipe.mstrIntro)
			.Put("ingredients", IngredientsText(recipe)).Put("cooking_instructions", recipe.mstrDirections).Put("main_category", (long)recipe.miDims[0])
			.Put("number_servings", recipe.mdblServings).Put("course", recipe.miDims[1]).Put("cuisine", recipe.miDims[2]).Put("dietary_needs", recipe.miDims[3])
			.Put("occasion", recipe.miDims[4]).Put("prep_time", (int)recipe.mdblPrep).Put("cooking_time", (int)recipe.mdblCook)
			.Put("sharing", recipe.mbShared ? "YES" : "NO").Put("subscribe", recipe.mbSubscribe ? "YES" : "NO").Put("ingredientlist", ingredients);
	}

	// A photo or a review, reported once per user
	private Json Report(Req req, User me)
	{
		if (me == null)
		{
			return Logged(req);
		}
		Set<Long> reporters = null;
		if (req.Get("report_type").equals("review"))
		{
			for (Review review : mReviews)
			{
				reporters = review.mlID == req.GetLong("review_id") ? review.mReporters : reporters;
			}
		}
		else if (mPhotos.containsKey(req.GetLong("photo_id")))
		{
			reporters = mPhotos.get(req.GetLong("photo_id")).mReporters;
		}
		String strError = reporters == null ? "This item could not be found." : "none";
		if (reporters != null)
		{
			reporters.add(me.mlNumber);
		}
		return Logged(req).Put("report_photo_error", strError).Put("report_review_error", strError);
	}

	private Json FoodList(Req req, User me, String strKey, List<Long> foods)
	{
		if (me == null)
		{
			return Logged(req);
		}
		List<Json> list = new ArrayList<Json>();
		for (long lID : foods)
		{
			list.add(new Json().Put("food_name", mFoods.get(lID).mstrName).Put("food_id", lID));
		}
		// No favourite foods: no favoritelist at all, which the app reads as "no favorites"
		return list.isEmpty() && strKey.equals("favoritelist") ? Logged(req) : Logged(req).Put(strKey, list);
	}

	private Json FoodAmounts(Req req, User me, Food food)
	{
		if (me == null)
		{
			return Logged(req);
		}
		if (food == null)
		{
			return Logged(req).Put("amount_error", "This food could not be found.");
		}
		List<Json> amounts = new ArrayList<Json>();
		for (Amount amount : food.mAmounts)
		{
			amounts.add(new Json().Put("amount_id", amount.mlID).Put("amount_description", amount.mstrDescription).Put("amount", amount.mdblAmount).Put("gram_weight", amount.mdblGrams));
		}
		return Logged(req).Put("amount_error", "none").Put("amountlist", amounts).Put("nutrition_info", NutritionInfo(food));
	}

	private static List<Json> NutritionInfo(Food food)
	{
		List<Json> list = new ArrayList<Json>();
		for (int i = 0; i < 12; i++)
		{
			list.add(new Json().Put("nutrient_id", NUTRIENT_IDS[i]).Put("show_percent", NUTRIENT_RDA[i] > 0 ? 1 : 0).Put("nutrition_amount", food.mdblPer100g[i])
				.Put("nutrition_rda", NUTRIENT_RDA[i]).Put("nutrition_units", NUTRIENT_UNITS[i]));
		}
		return list;
	}

	// The typed values count per 100 g, with one amount row of 100 g
	private Json NewFood(Req req, User me)
	{
		if (me == null)
		{
			return Logged(req);
		}
		if (req.Get("food_name").trim().isEmpty())
		{
			return Logged(req).Put("new_food_error", "Please enter the name of the food.");
		}
		Food food = new Food();
		food.mlID = ++mlNextID;
		food.mstrName = req.Get("food_name").trim();
		for (int i = 0; i < 12; i++)
		{
			food.mdblPer100g[i] = req.GetDouble("nn" + NUTRIENT_IDS[i]);
		}
		Amount amount = AddAmount(food, ++mlNextID, req.Get("measure").isEmpty() ? "serving" : req.Get("measure"), req.GetDouble("qty") > 0 ? req.GetDouble("qty") : 1, 100);
		mFoods.put(food.mlID, food);
		me.mFoods.add(food.mlID);
		return Logged(req).Put("new_food_error", "none").Put("new_food_id", food.mlID).Put("new_amount_id", amount.mlID).Put("new_food_name", food.mstrName);
	}

	// The best-rated shared recipes
	private Json Widget(Req req)
	{
		List<Recipe> recipes = Filter(new Req(), mRecipes.values());
		recipes.sort((a, b) -> Double.compare(Stars(b), Stars(a)));
		List<Json> list = new ArrayList<Json>();
		for (Recipe recipe : recipes.subList(0, Math.min(10, recipes.size())))
		{
			list.add(new Json().Put("recipe_id", (int)recipe.mlID).Put("recipe_title", recipe.mstrName).Put("image_path", ImageURL(req, recipe)).Put("recipe_rating", Stars(recipe)));
		}
		return new Json().Put("recipes", list);
	}

	// A form that sets a new password for a matching user name and e-mail address
	private String ForgotLogin(Req req)
	{
		String strForm = "<form method=\"get\" action=\"iphone_forgot_login.asp\"><p>User name<br><input name=\"strUserName\"></p><p>E-mail<br><input name=\"strEmail\"></p>"
			+ "<p>New password<br><input name=\"strNewPassword\" type=\"password\"></p><p><input type=\"submit\" value=\"Set password\"></p></form>";
		if (!req.mParams.containsKey("strnewpassword"))
		{
			return Page("Forgot Login", "<p>Enter your user name and e-mail address, and choose a new password.</p>" + strForm);
		}
		User user = FindUser(req.Get("strUserName"));
		if (user == null || !user.mstrEmail.equalsIgnoreCase(req.Get("strEmail").trim()))
		{
			return Page("Forgot Login", "<p>No account has that user name and e-mail address.</p>" + strForm);
		}
		if (!req.Get("strNewPassword").matches("[A-Za-z0-9_-]{6,10}"))
		{
			return Page("Forgot Login", "<p>The password must be 6 to 10 letters or numbers.</p>" + strForm);
		}
		user.mstrPassword = req.Get("strNewPassword");
		return Page("Forgot Login", "<p>Your password has been changed.</p><p><a href=\"js-frame:appaction_login:\">Log in</a></p>");
	}

	private static String Page(String strTitle, String strBody)
	{
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + strTitle
			+ "</title></head><body><h2>" + strTitle + "</h2>" + strBody + "</body></html>";
	}

	private static String Html(String str)
	{
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// Per serving: grams of each ingredient times its value per 100 g
	private static double[] Nutrition(Recipe recipe)
	{
		double[] values = new double[12];
		for (Ingredient ingredient : recipe.mIngredients)
		{
			double dblGrams = ingredient.mdblQty / ingredient.mAmount.mdblAmount * ingredient.mAmount.mdblGrams;
			for (int i = 0; i < 12; i++)
			{
				values[i] += ingredient.mAmount.mFood.mdblPer100g[i] * dblGrams / 100 / Math.max(1, recipe.mdblServings);
			}
		}
		return values;
	}

	private static String IngredientsText(Recipe recipe)
	{
		if (recipe.mstrIngredients != null)
		{
			return recipe.mstrIngredients;
		}
		StringBuilder sb = new StringBuilder();
		for (Ingredient ingredient : recipe.mIngredients)
		{
			double dblQty = ingredient.mdblQty;
			sb.append(sb.length() > 0 ? "\n" : "").append(dblQty == Math.floor(dblQty) ? Long.toString((long)dblQty) : Double.toString(dblQty))
				.append(' ').append(ingredient.mAmount.mstrDescription).append(' ').append(ingredient.mAmount.mFood.mstrName.toLowerCase());
		}
		return sb.toString();
	}

	private int RatingsCount(Recipe recipe)
	{
		int iCount = 0;
		for (Review review : mReviews)
		{
			iCount += review.mlRecipe == recipe.mlID && review.miRating > 0 ? 1 : 0;
		}
		return iCount;
	}

	private long RatingsSum(Recipe recipe)
	{
		long lSum = 0;
		for (Review review : mReviews)
		{
			lSum += review.mlRecipe == recipe.mlID ? review.miRating : 0;
		}
		return lSum;
	}

	// The average rating, to the nearest half star
	private double Stars(Recipe recipe)
	{
		int iCount = RatingsCount(recipe);
		return iCount == 0 ? 0.0 : Math.round(2.0 * RatingsSum(recipe) / iCount) / 2.0;
	}

	private String ChefName(Recipe recipe)
	{
		User user = mUsers.get(recipe.mlCreator);
		return user == null ? "" : user.mstrName;
	}

	private String DimensionName(Recipe recipe, int iDimension)
	{
		List<String> names = mSubs.get(DIMENSIONS[iDimension]);
		int i = recipe.miDims[iDimension];
		return i > 0 && i <= names.size() ? names.get(i - 1) : "";
	}

	private static String PhotoURL(Req req, Photo photo)
	{
		return req.mstrBase + "/images/photo_" + photo.mlID + (photo.mbytes == null ? ".png" : ".jpg");
	}

	private static String ImageURL(Req req, Recipe recipe)
	{
		return recipe.mPhotos.isEmpty() ? req.mstrBase + "/images/recipe_generic.png" : PhotoURL(req, recipe.mPhotos.get(0));
	}

	// An uploaded photo as it came, anything else as a plain coloured PNG
	private byte[] Image(String strName) throws Exception
	{
		if (strName.startsWith("photo_"))
		{
			Photo photo = mPhotos.get(Long.parseLong(strName.replaceAll("\\D", "")));
			if (photo != null && photo.mbytes != null)
			{
				return photo.mbytes;
			}
		}
		byte[] png = mPlaceholders.get(strName);
		if (png == null)
		{
			BufferedImage image = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
			int iColor = Color.HSBtoRGB((strName.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
			for (int y = 0; y < 320; y++)
			{
				for (int x = 0; x < 480; x++)
				{
					image.setRGB(x, y, iColor);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
			mPlaceholders.put(strName, png);
		}
		return png;
	}
}
