/*
 * Builds the main browsing screen of a video app in code and drives it from a handful of public
 * fields. onCreate assembles a header, a centred scrolling content column and, on small screens, a
 * bottom tab bar. renderScreen then clears that column and rebuilds it for selectedTab whenever
 * state changes: home with recents and favourites, three paged catalog tabs over the MediaCache
 * lists, or the user's local videos. Background work goes to one single-thread executor. Tab,
 * category, focus key and scroll offset are saved across recreation and reapplied by renderScreen
 * through posted tasks.
 */
package com.fennevia.livre;

import app.task.FocusTask;
import app.task.ScrollRestoreTask;
import app.task.TaskRunnable;

import store.LibraryStore;

import app.livre.handlers.AccountActionRunnable;
import app.livre.handlers.ToolbarClickListener;
import app.livre.handlers.ApiClient;
import app.livre.handlers.PlayerCaches;
import app.livre.handlers.CatalogItem;
import app.livre.handlers.CatalogLoader;
import app.livre.handlers.IconView;
import app.livre.handlers.PageClickListener;
import app.livre.handlers.InputActionListener;
import app.livre.handlers.ItemLongClickListener;
import app.livre.handlers.MediaCache;
import app.livre.handlers.FilterClickListener;
import app.livre.handlers.ViewHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * The fields are public because the listener and task classes receive this activity and read or
 * change its state. After such a change, renderScreen, selectTab or reloadContent has to run
 * before the screen shows it.
 */
public final class MainActivity extends Activity {
    /**
     * Indexed by tab number 0 to 4, in parallel with tabIcons and tabViews; selectTab,
     * renderScreen and the home shortcuts all use these indices.
     */
    public static final String [] tabTitles = {"Início","Ao vivo","Filmes","Séries","Meus vídeos"};
    /**
     * Index 2 and index 3 share the same icon name.
     */
    public static final String [] tabIcons = {"home","tv","movie","movie","folder"};
    public LibraryStore library;
    public ApiClient session;
    public LinearLayout contentLayout;
    /**
     * initialFocus starts true and renderScreen clears it on its first run, so the fallback focus
     * on the hero button applies to one render only.
     */
    public boolean largeScreen, loading, loggedIn, initialFocus=true;
    /**
     * requestId rises on every reload, tab switch and destroy, so an id captured by reloadContent
     * stops matching once any of these happens.
     */
    public AlertDialog dialog; public int currentPage=1, totalPages=1, totalItems, requestId;
    /**
     * pendingScroll holds a restored scroll offset until the next renderScreen consumes it.
     * contentWidthDp is fixed in onCreate and sizes both the content column and the card grid.
     */
    public int selectedTab=0, pendingScroll, contentWidthDp;
    public String selectedCategory = "Todos", searchQuery = "", focusKey;
    /**
     * filters holds category strings; addCategoryView casts each entry to String and only draws
     * chips when there are at least two.
     */
    public ScrollView scrollView; public ArrayList filters = new ArrayList();
    /**
     * One thread, so the account check, catalog loads and season loads run one at a time in
     * submission order.
     */
    public final ExecutorService executor=Executors.newSingleThreadExecutor();
    /**
     * Filled once in onCreate, with TextViews on large screens and LinearLayout columns otherwise;
     * renderScreen casts according to largeScreen, so the two must agree.
     */
    public final View [] tabViews=new View[5];

    /**
     * Returns a horizontal logo-plus-brand row; the caller passes the logo's square size, 38 on
     * large screens and 34 otherwise, and decides where the row sits.
     */
    public final LinearLayout buildHeader(int iconSize) {
        LinearLayout bar = new LinearLayout(this); bar.setOrientation(LinearLayout.HORIZONTAL); bar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView logo = new ImageView(this); logo.setImageResource(2131034200);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bar.addView(logo, new LinearLayout.LayoutParams(ViewHelper.dp(this,iconSize),ViewHelper.dp(this,iconSize)));
        TextView brand = ViewHelper.text(this,"NOVATELA",14,-723465,true); brand.setLetterSpacing(.14f);
        LinearLayout.LayoutParams brandLp=new LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
        brandLp.leftMargin=ViewHelper.dp(this,10);
        bar.addView(brand,brandLp);
        return bar;
    }

    /**
     * The state restore must happen before any views are built, because renderScreen later reads
     * selectedTab, focusKey and pendingScroll. The first render itself happens in onStart, not
     * here.
     */
    @Override public final void onCreate(Bundle saved) {
        super.onCreate(saved);
        library = new LibraryStore(this); session = new ApiClient(this); largeScreen = ViewHelper.isLargeScreen(this);
        // Only these four values are restored. The page, search text and filters start from their
        // defaults after recreation.
        if (saved != null) { selectedTab=saved.getInt("tab",0); selectedCategory=saved.getString("category","Todos"); focusKey=saved.getString("focus"); pendingScroll=saved.getInt("scroll",0); }
        int width = getResources().getConfiguration().screenWidthDp;
        boolean landscape = getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE;
        // Margins are wider on large or landscape screens, and the result is capped at 1120. For
        // example, a 411-wide portrait phone gives 411-32=379, while a 1280-wide large screen
        // gives 1280-96=1184, which is capped to 1120.
        contentWidthDp = Math.min(width - (largeScreen || landscape ? 96 : 32), 1120);
        LinearLayout root = new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(-16052974); root.setFitsSystemWindows(true);
        // Large screens place the tabs in the header next to the logo; other screens centre the
        // logo alone and add a bottom tab bar further down.
        View header; if (largeScreen) {
            FrameLayout h = new FrameLayout(this); int p=ViewHelper.dp(this,48); h.setPadding(p,ViewHelper.dp(this,27),p,ViewHelper.dp(this,14)); header=h;
            FrameLayout.LayoutParams buildLp=new FrameLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT,Gravity.START|Gravity.CENTER_VERTICAL); h.addView(buildHeader(38),buildLp);
            LinearLayout nav = new LinearLayout(this); nav.setOrientation(LinearLayout.HORIZONTAL); nav.setGravity(Gravity.CENTER);
            // Large screens put the tabs in the header; each click passes its index to
            // PageClickListener with mode 2.
            for (int i=0;i<5;i++) { TextView tab = ViewHelper.text(this,tabTitles[i],16,-5787712,true); tab.setGravity(Gravity.CENTER); tab.setMinHeight(ViewHelper.dp(this,46)); tab.setPadding(ViewHelper.dp(this,20),0,ViewHelper.dp(this,20),0); tab.setId(View.generateViewId()); ViewHelper.scaleOnFocus(tab,1f); tab.setOnClickListener(new PageClickListener(this,i,2)); tabViews[i]=tab; LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT); lp.leftMargin=lp.rightMargin=ViewHelper.dp(this,4); nav.addView(tab,lp); }
            // Pointing the outer tabs' left and right focus at themselves stops d-pad navigation
            // from wrapping or leaving the tab row sideways.
            tabViews[0].setNextFocusLeftId(tabViews[0].getId()); tabViews[4].setNextFocusRightId(tabViews[4].getId());
            FrameLayout.LayoutParams navLp=new FrameLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT,Gravity.CENTER); h.addView(nav,navLp);
        } else { FrameLayout h = new FrameLayout(this); int p=ViewHelper.dp(this,10); h.setPadding(0,p,0,p); header=h;
            FrameLayout.LayoutParams buildLp=new FrameLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT,Gravity.CENTER); h.addView(buildHeader(34),buildLp); }
        root.addView(header, new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT));
        View divider=new View(this); divider.setBackgroundColor(-14341320); root.addView(divider,new LinearLayout.LayoutParams(MATCH_PARENT,1));
        // The scroll view is not focusable itself, so d-pad focus lands on its children. Clipping
        // is disabled down the hierarchy so cards enlarged by scaleOnFocus are not cut off at the
        // edges.
        scrollView=new ScrollView(this); scrollView.setFillViewport(true); scrollView.setVerticalScrollBarEnabled(false); scrollView.setClipChildren(false); scrollView.setFocusable(false);
        FrameLayout content=new FrameLayout(this); content.setClipChildren(false);
        contentLayout=new LinearLayout(this); contentLayout.setOrientation(LinearLayout.VERTICAL); contentLayout.setClipChildren(false); contentLayout.setClipToPadding(false);
        contentLayout.setPadding(0,0,0,ViewHelper.dp(this,32));
        // The content column gets a fixed width from contentWidthDp and is centred, so it stays
        // narrower than the screen on wide displays.
        FrameLayout.LayoutParams contentLp=new FrameLayout.LayoutParams(ViewHelper.dp(this,contentWidthDp),WRAP_CONTENT,Gravity.CENTER_HORIZONTAL);
        content.addView(contentLayout,contentLp); scrollView.addView(content,new ViewGroup.LayoutParams(MATCH_PARENT,WRAP_CONTENT));
        // A zero height with weight 1 makes the scroll area take all vertical space left between
        // the header and the optional bottom bar.
        root.addView(scrollView,new LinearLayout.LayoutParams(MATCH_PARENT,0,1));
        if (!largeScreen) {
            View sep=new View(this); sep.setBackgroundColor(-14341320); root.addView(sep,new LinearLayout.LayoutParams(MATCH_PARENT,1));
            LinearLayout tabs=new LinearLayout(this); tabs.setOrientation(LinearLayout.HORIZONTAL); tabs.setBackgroundColor(-16052974); int p=ViewHelper.dp(this,8); tabs.setPadding(p,p,p,p);
            for (int i=0;i<5;i++) { LinearLayout col=new LinearLayout(this); col.setOrientation(LinearLayout.VERTICAL); col.setGravity(Gravity.CENTER); col.setMinimumHeight(ViewHelper.dp(this,56)); col.setPadding(0,ViewHelper.dp(this,6),0,ViewHelper.dp(this,6));
                col.addView(new IconView(this,tabIcons[i],-5787712),new LinearLayout.LayoutParams(ViewHelper.dp(this,24),ViewHelper.dp(this,24)));
                TextView text=ViewHelper.text(this,tabTitles[i],11,-5787712,true); LinearLayout.LayoutParams tp=new LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT); tp.topMargin=ViewHelper.dp(this,5); text.setSingleLine(true); text.setEllipsize(TextUtils.TruncateAt.END); col.addView(text,tp);
                // Each column gets an equal share of the width through weight 1, and its click
                // passes the tab index to PageClickListener with mode 0.
                col.setContentDescription(tabTitles[i]); ViewHelper.scaleOnFocus(col,1f); col.setOnClickListener(new PageClickListener(this,i,0)); tabViews[i]=col; tabs.addView(col,new LinearLayout.LayoutParams(0,WRAP_CONTENT,1)); }
            root.addView(tabs,new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT));
        }
        // Nothing has content yet at this point; onStart either starts the account check or calls
        // renderScreen.
        setContentView(root);
    }

    /**
     * When not logged in, a placeholder message is shown while AccountActionRunnable in mode 3
     * runs on the executor. This happens on every start until loggedIn becomes true; afterwards
     * each start simply re-renders.
     */
    @Override public final void onStart() { super.onStart(); if (!loggedIn) { contentLayout.removeAllViews(); addMessage("Novatela","Conferindo seu acesso…"); executor.execute(new AccountActionRunnable(this,3)); } else renderScreen(); }

    /**
     * Rebuilds the whole content column from the current fields, so every change to tab, page,
     * filters or caches becomes visible only through this call. Afterwards it restores scroll and
     * focus.
     */
    public final void renderScreen() {
        // The selected tab uses the highlight colours and background; others use the dim ones. On
        // large screens a focused tab always shows the bright text colour through the
        // ColorStateList, whatever its selection. On small screens the IconView colour is changed
        // and invalidated so it redraws.
        for (int i=0;i<tabViews.length;i++) if (tabViews[i]!=null) { boolean on=i==selectedTab; int c=on?-723465:-5787712; if(largeScreen){ ((TextView)tabViews[i]).setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_focused},new int[0]},new int[]{-723465,c})); tabViews[i].setBackground(ViewHelper.focusBackground(this,on?-14409672:0,0,14)); } else { LinearLayout col=(LinearLayout)tabViews[i]; IconView icon=(IconView)col.getChildAt(0); icon.iconName=tabIcons[i]; icon.color=on?-3885571:-5787712; icon.invalidate(); ((TextView)col.getChildAt(1)).setTextColor(c); col.setBackground(ViewHelper.focusBackground(this,on?-14409672:0,0,14)); } tabViews[i].setSelected(on); }
        // Every section below is added fresh, so earlier cards, chips and listeners are discarded
        // on each render.
        contentLayout.removeAllViews();
        switch (selectedTab) {
            // The add button is nested inside the empty-state box when there are no local videos;
            // otherwise it sits above a grid of cards with the "local:" prefix. Its left and right
            // focus point to itself. The removal hint text depends on largeScreen.
            case 4: addMessage("Meus vídeos","Ficam só neste aparelho"); ArrayList localItems=library.getLocalItems(); TextView add=ViewHelper.button(this,"Adicionar vídeo"); add.setTag("add"); add.setOnClickListener(new ToolbarClickListener(this,1)); if(add.getId()==View.NO_ID) add.setId(View.generateViewId()); add.setNextFocusLeftId(add.getId()); add.setNextFocusRightId(add.getId()); if(localItems.isEmpty()){ LinearLayout empty=new LinearLayout(this); empty.setOrientation(LinearLayout.VERTICAL); empty.setGravity(Gravity.CENTER_HORIZONTAL); empty.setPadding(ViewHelper.dp(this,24),ViewHelper.dp(this,36),ViewHelper.dp(this,24),ViewHelper.dp(this,36)); empty.setBackground(ViewHelper.roundedBackground(this,-15394526,-14341320,16)); empty.addView(new IconView(this,"folder",-3885571),new LinearLayout.LayoutParams(ViewHelper.dp(this,44),ViewHelper.dp(this,44))); TextView text=ViewHelper.text(this,"Escolha um vídeo guardado neste aparelho para assistir aqui.",15,-5787712,false); text.setGravity(Gravity.CENTER); text.setLineSpacing(0,1.25f); LinearLayout.LayoutParams tp=new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT); tp.topMargin=ViewHelper.dp(this,14); tp.bottomMargin=ViewHelper.dp(this,20); empty.addView(text,tp); empty.addView(add,new LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT)); LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT); lp.topMargin=ViewHelper.dp(this,8); contentLayout.addView(empty,lp); } else { LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT); lp.gravity=Gravity.CENTER_HORIZONTAL; lp.bottomMargin=ViewHelper.dp(this,16); contentLayout.addView(add,lp); addCardGrid("local:",localItems); TextView remv=ViewHelper.text(this,largeScreen?"Segure OK para remover um vídeo da lista.":"Toque e segure para remover um vídeo da lista.",13,-5787712,false); remv.setGravity(Gravity.CENTER); LinearLayout.LayoutParams rp=new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT); rp.topMargin=ViewHelper.dp(this,18); contentLayout.addView(remv,rp);} break;
            case 1: addCategoryView("TV ao vivo",MediaCache.channels); break;
            case 2: addCategoryView("Filmes",MediaCache.movies); break;
            case 3: addCategoryView("Séries",MediaCache.series); break;
            // The home tab (0, and any unexpected value) starts with a hero block holding a label,
            // a headline and a call-to-action button.
            default: LinearLayout hero=new LinearLayout(this); hero.setOrientation(LinearLayout.VERTICAL); hero.setGravity(Gravity.CENTER_HORIZONTAL); hero.setPadding(0,ViewHelper.dp(this,largeScreen?28:32),0,ViewHelper.dp(this,largeScreen?4:12)); hero.setClipChildren(false); hero.setClipToPadding(false); TextView label=ViewHelper.text(this,"TV AO VIVO · FILMES · SÉRIES",largeScreen?13:11,-3885571,true); label.setLetterSpacing(.12f); label.setGravity(Gravity.CENTER); hero.addView(label); TextView titleText=ViewHelper.text(this,"Seu tempo. Seu entretenimento.",largeScreen?36:32,-723465,true); titleText.setGravity(Gravity.CENTER); titleText.setLetterSpacing(-.02f); titleText.setLineSpacing(0,1.08f); LinearLayout.LayoutParams htp=new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT); htp.topMargin=ViewHelper.dp(this,14); hero.addView(titleText,htp);
            // Recent keys that findItem cannot resolve are skipped. The button targets the first
            // recent item, or else the first channel, or else nothing. For example, with no
            // recents and an empty channel list the text reads "Assistir agora: TV ao vivo" and
            // FilterClickListener receives null. The "hero" tag is what renderScreen's fallback
            // focus looks for.
            LibraryStore store=library; ArrayList recentKeys=store.getList("recents"); ArrayList recents=new ArrayList(); for(Object key:recentKeys){ CatalogItem recent=store.findItem((String)key); if(recent!=null) recents.add(recent); } CatalogItem first=recents.isEmpty()?(MediaCache.channels.isEmpty()?null:(CatalogItem)MediaCache.channels.get(0)):(CatalogItem)recents.get(0); String heroText=(recents.isEmpty()?"Assistir agora":"Continuar")+": "+(first!=null?first.title:"TV ao vivo"); TextView cta=ViewHelper.button(this,heroText); cta.setTag("hero"); cta.setSingleLine(true); cta.setEllipsize(TextUtils.TruncateAt.END); cta.setMaxWidth(ViewHelper.dp(this,contentWidthDp)); cta.setOnClickListener(new FilterClickListener(this,first,1)); if(cta.getId()==View.NO_ID) cta.setId(View.generateViewId()); cta.setNextFocusLeftId(cta.getId()); cta.setNextFocusRightId(cta.getId()); if(largeScreen) cta.setNextFocusUpId(tabViews[selectedTab].getId()); LinearLayout.LayoutParams cp=new LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT); cp.topMargin=ViewHelper.dp(this,22); hero.addView(cta,cp); contentLayout.addView(hero); if(!recents.isEmpty()) addRowSection("Assistidos recentemente",recents,"rec:");
            // Favourites are resolved the same way as recents and shown only if any remain. The
            // three shortcut buttons open tabs 1 to 3 through PageClickListener with mode 3.
            ArrayList favKeys=store.getList("favorites"); ArrayList favorites=new ArrayList(); for(Object key:favKeys){ CatalogItem favorite=store.findItem((String)key); if(favorite!=null) favorites.add(favorite); } if(!favorites.isEmpty()) addRowSection("Favoritos",favorites,"fav:"); int [] shortcuts={1,2,3}; for(int shortcut:shortcuts){ TextView button=ViewHelper.button(this,tabTitles[shortcut]); button.setOnClickListener(new PageClickListener(this,shortcut,3)); LinearLayout.LayoutParams bp=new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT); bp.topMargin=ViewHelper.dp(this,16); contentLayout.addView(button,bp); }
            // The logout button goes last on the home tab and is handled by ToolbarClickListener
            // with mode 0.
            TextView logout=ViewHelper.button(this,"Sair da conta"); logout.setOnClickListener(new ToolbarClickListener(this,0)); contentLayout.addView(logout); break; }
        // focusKey is matched against view tags such as "remote:"+id, "rec:"+id or
        // "chip:"+category. A key with no matching view on this tab leaves no target.
        final String focus=focusKey; View target = focus == null ? null : contentLayout.findViewWithTag(focus);
        if (target == null && initialFocus && largeScreen) target = contentLayout.findViewWithTag("hero");
        // Cleared even when no hero was found, so later renders never fall back to the hero
        // button.
        initialFocus=false;
        // pendingScroll is zeroed before posting, so a saved offset is applied once. Posting
        // defers the scroll until after layout.
        final int scroll=pendingScroll; if(scroll>0){pendingScroll=0;scrollView.post(new ScrollRestoreTask(scroll,2,this));}
        // Posted rather than called directly, so the freshly added views are attached before focus
        // is requested.
        if(target!=null)contentLayout.post(new FocusTask(8,target));
    }

    /**
     * Adds a heading and then a card grid whose tags use the given prefix, which keeps the same
     * item distinct when it appears in the recents, favourites and catalog sections.
     */
    public final void addRowSection(String title, ArrayList items, String prefix) { TextView heading = ViewHelper.text(this,title,largeScreen ? 22 : 19,-723465,true); LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT); lp.topMargin=ViewHelper.dp(this,26); lp.bottomMargin=ViewHelper.dp(this,14); contentLayout.addView(heading,lp); addCardGrid(prefix,items); }

    /**
     * Lays items out in rows of equal-width cards. Each card's tag is filePrefix plus the item id,
     * which is how renderScreen finds it again for focus restoration.
     */
    public final void addCardGrid(String filePrefix, List items) {
        // Large screens use 4 columns from 800 up and 3 below; others use 2 below 560 and 3
        // otherwise. For example, a contentWidthDp of 379 on a phone gives 2 columns.
        int columns = largeScreen ? (contentWidthDp>=800?4:3) : contentWidthDp < 560 ? 2 : 3;
        int gap = ViewHelper.dp(this,largeScreen?16:12), availableWidth = ViewHelper.dp(this,contentWidthDp);
        // The gaps are taken out before dividing. With availableWidth 1000 px, gap 40 px and 2
        // columns: (1000-40)/2 = 480 px per card.
        int cardWidth = (availableWidth - gap * (columns - 1))/columns;
        // Each pass builds one row starting at item index start. With 5 items and 2 columns the
        // rows start at 0, 2 and 4, and the last row holds one card.
        for (int start=0;start<items.size();start+=columns) {
            LinearLayout row=new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL); row.setClipChildren(false); row.setGravity(Gravity.CENTER_HORIZONTAL);
            // The inner bound stops at the end of the list, so the last row may be short; it is
            // centred by the row gravity.
            for (int column=0;column<columns&&start+column<items.size();column++) { LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(cardWidth,WRAP_CONTENT); if(column>0) lp.leftMargin=gap;
                CatalogItem entry=(CatalogItem)items.get(start+column); LinearLayout card = new LinearLayout(this); card.setOrientation(LinearLayout.VERTICAL); card.setBackground(ViewHelper.focusBackground(this,-15394526,-14341320,16));
                int cp=ViewHelper.dp(this,2); card.setPadding(cp,cp,cp,ViewHelper.dp(this,12));
                // The content description joins title and subtitle so accessibility services read
                // both.
                String key=filePrefix+entry.id; card.setTag(key); card.setContentDescription(entry.title+", "+entry.subtitle); ViewHelper.scaleOnFocus(card,1.04f);
                // The gradient's start colour is picked by exact category string; any unlisted
                // category falls to the default.
                FrameLayout visual = new FrameLayout(this); int gradientStart; switch(entry.category){case "Ciência":gradientStart=-15709594;break;case "Filmes abertos":gradientStart=-10737032;break;case "Notícias":gradientStart=-12965256;break;case "Brasil":gradientStart=-14466950;break;default:gradientStart=-13880496;break; }
                GradientDrawable gradient=new GradientDrawable(GradientDrawable.Orientation.TL_BR,new int[]{gradientStart,-15460061}); gradient.setCornerRadii(new float[]{ViewHelper.dp(this,14),ViewHelper.dp(this,14),ViewHelper.dp(this,14),ViewHelper.dp(this,14),0,0,0,0}); visual.setBackground(gradient);
                // Builds fallback initials from the title. "Jornal da Noite" gives "JD"; a single
                // word like "Ciência" gives "CI"; "DW Brasil" gives "DW BR"; an empty or blank
                // title splits to one empty word and gives "?". The "DW" check runs before the
                // single-word case.
                String [] words = entry.title.trim().split("\\s+"); String initials = words.length==0||words[0].isEmpty() ? "?" : words.length>1&&"DW".equals(words[0]) ? "DW "+words[1].substring(0,Math.min(2,words[1].length())).toUpperCase() : words.length==1 ? words[0].substring(0,Math.min(2,words[0].length())).toUpperCase() : (words[0].substring(0,1)+words[1].substring(0,1)).toUpperCase();
                // For live items the initials move down to leave room for the status badge.
                TextView logoText=ViewHelper.text(this,initials,largeScreen?30:26,Color.WHITE,true); FrameLayout.LayoutParams llp=new FrameLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT,Gravity.CENTER); llp.topMargin=entry.live?ViewHelper.dp(this,18):0; visual.addView(logoText,llp);
                // A cached bitmap is shown at once; otherwise loading is handed to PlayerCaches'
                // executor and the initials stay visible until then.
                if(!entry.imageUrl.isEmpty()){ ImageView art=new ImageView(this); art.setScaleType(entry.live?ImageView.ScaleType.FIT_CENTER:ImageView.ScaleType.CENTER_CROP); visual.addView(art,new FrameLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT)); String url=entry.imageUrl; art.setTag(url); Bitmap cached=(Bitmap)PlayerCaches.bitmapCache.get(url); if(cached!=null) art.setImageBitmap(cached); else PlayerCaches.executor.execute(new TaskRunnable(url,art,8)); }
                // Live items get a badge whose text and colour depend on library.isOffline;
                // offline channels also have dimmed initials.
                if(entry.live){ boolean offline=library.isOffline(entry.id); if(offline) logoText.setAlpha(.45f); TextView status=ViewHelper.text(this,offline?"FORA DO AR":"CANAL",10,Color.WHITE,true); status.setLetterSpacing(.06f); status.setPadding(ViewHelper.dp(this,7),ViewHelper.dp(this,4),ViewHelper.dp(this,7),ViewHelper.dp(this,4)); status.setBackground(ViewHelper.roundedBackground(this,offline?-650756528:-645178122,0,8)); FrameLayout.LayoutParams sp=new FrameLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT,Gravity.START|Gravity.TOP); sp.leftMargin=sp.topMargin=ViewHelper.dp(this,8); visual.addView(status,sp); }
                // The favourites list is re-read from the library for every card to decide on the
                // star.
                if(library.getList("favorites").contains(entry.id)){ FrameLayout.LayoutParams fp=new FrameLayout.LayoutParams(ViewHelper.dp(this,20),ViewHelper.dp(this,20),Gravity.END|Gravity.TOP); fp.rightMargin=fp.topMargin=ViewHelper.dp(this,8); visual.addView(new IconView(this,"star-on",-3885571),fp); }
                // Live items get a 16:9 visual and others 2:3, measured inside the padding. For a
                // 480 px card with a 4 px padding: 476*9/16 = 267 and 476*3/2 = 714.
                card.addView(visual,new LinearLayout.LayoutParams(MATCH_PARENT,entry.live?(cardWidth-cp*2)*9/16:(cardWidth-cp*2)*3/2));
                TextView title=ViewHelper.text(this,entry.title,largeScreen?17:15,-723465,true); title.setSingleLine(true); title.setEllipsize(TextUtils.TruncateAt.END); LinearLayout.LayoutParams tp=new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT); tp.topMargin=ViewHelper.dp(this,11); tp.leftMargin=tp.rightMargin=ViewHelper.dp(this,10); card.addView(title,tp);
                TextView subtitle=ViewHelper.text(this,entry.subtitle, largeScreen?14:12,-5787712,false); subtitle.setSingleLine(true); subtitle.setEllipsize(TextUtils.TruncateAt.END); LinearLayout.LayoutParams stp=new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT); stp.topMargin=ViewHelper.dp(this,6); stp.leftMargin=stp.rightMargin=ViewHelper.dp(this,10); card.addView(subtitle,stp);
                // A click goes to InputActionListener with mode 1 and a long press to
                // ItemLongClickListener, both given the entry and its tag key. A generated id is
                // needed for the self-referencing focus ids on the next line.
                card.setOnClickListener(new InputActionListener(this,entry,key,1)); card.setOnLongClickListener(new ItemLongClickListener(this,entry,key)); card.setId(View.generateViewId());
                // The first card of each row and the last card of a row, or of the whole list,
                // keep d-pad focus from leaving the grid sideways.
                if(column==0) card.setNextFocusLeftId(card.getId()); if(column==columns-1||start+column==items.size()-1) card.setNextFocusRightId(card.getId());
                row.addView(card,lp); }
            // Only rows after the first get a top margin, so vertical spacing matches the
            // horizontal gap.
            LinearLayout.LayoutParams rp=new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT); if(start>0)rp.topMargin=gap; contentLayout.addView(row,rp); }
    }

    /**
     * Appends a centred heading with a smaller detail line below; it is used for tab headers, the
     * login prompt, the start-up check and the empty-result notice.
     */
    public final void addMessage(String title,String message) { LinearLayout layout=new LinearLayout(this); layout.setOrientation(LinearLayout.VERTICAL); layout.setGravity(Gravity.CENTER_HORIZONTAL); layout.setPadding(0,ViewHelper.dp(this,26),0,ViewHelper.dp(this,18)); TextView heading=ViewHelper.text(this,title,largeScreen?34:28,-723465,true); heading.setLetterSpacing(-.02f); heading.setGravity(Gravity.CENTER); layout.addView(heading,new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT)); TextView details=ViewHelper.text(this,message,14,-5787712,false); LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT); lp.topMargin=ViewHelper.dp(this,8); layout.addView(details,lp); contentLayout.addView(layout); }
    /**
     * Draws a catalog tab: a status header, search button, optional category chips, a "remote:"
     * grid and the pager. It is called with the MediaCache list that belongs to the tab.
     */
    public final void addCategoryView(String title,List items) {
        // While loading, only a progress text shows; otherwise counts and page, e.g. "120 títulos
        // · Página 2 de 6".
        addMessage(title,loading?"Carregando catálogo…":totalItems+" títulos · Página "+currentPage+" de "+totalPages);
        TextView search=ViewHelper.button(this,searchQuery.isEmpty()?"Pesquisar título":"Pesquisa: "+searchQuery); search.setOnClickListener(new ToolbarClickListener(this,2)); contentLayout.addView(search);
        // A single category would leave nothing to choose, so chips appear only when filters holds
        // two or more entries.
        ArrayList categories=filters; if(categories.size()>=2){ HorizontalScrollView scroller=new HorizontalScrollView(this); scroller.setHorizontalScrollBarEnabled(false); scroller.setFillViewport(true); scroller.setClipChildren(false); scroller.setClipToPadding(false); LinearLayout row=new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL); row.setGravity(Gravity.CENTER); row.setPadding(ViewHelper.dp(this,2),ViewHelper.dp(this,4),ViewHelper.dp(this,2),ViewHelper.dp(this,4));
            // Chip tags take the form "chip:"+category so focusKey can restore focus to a chip.
            // The ends of the row point their outer focus at themselves, and clicks pass the
            // category to FilterClickListener with mode 0.
            for(int i=0;i<categories.size();i++){ final String category=(String)categories.get(i); boolean selected=category.equals(selectedCategory); TextView chip=ViewHelper.text(this,category,14,selected?Color.WHITE:-5787712,true); chip.setGravity(Gravity.CENTER); chip.setMinHeight(ViewHelper.dp(this,44)); chip.setPadding(ViewHelper.dp(this,largeScreen?18:12),0,ViewHelper.dp(this,largeScreen?18:12),0); chip.setBackground(ViewHelper.focusBackground(this,selected?-14409672:-15394526,selected?-5796870:-14341320,22)); chip.setTag("chip:"+category); chip.setId(View.generateViewId()); if(i==0) chip.setNextFocusLeftId(chip.getId()); if(i==categories.size()-1) chip.setNextFocusRightId(chip.getId()); ViewHelper.scaleOnFocus(chip,1.04f); chip.setOnClickListener(new FilterClickListener(this,category,0)); LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT); lp.leftMargin=lp.rightMargin=ViewHelper.dp(this,largeScreen?4:3); row.addView(chip,lp); }
            scroller.addView(row,new ViewGroup.LayoutParams(MATCH_PARENT,WRAP_CONTENT)); LinearLayout.LayoutParams sp=new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT); sp.bottomMargin=ViewHelper.dp(this,14); contentLayout.addView(scroller,sp); }
        addCardGrid("remote:",items);
        // The empty notice is suppressed while loading, because the cache was just cleared by
        // reloadContent.
        if(!loading&&items.isEmpty()) addMessage("Nenhum resultado","Tente outra categoria ou pesquisa.");
        LinearLayout pages=new LinearLayout(this); int [] deltas={-1,1};
        // Each button passes its delta, -1 or +1, to PageClickListener with mode 1. With
        // currentPage 1 and totalPages 3, Anterior is disabled and Próxima enabled; both are
        // disabled while loading.
        for(int delta:deltas){ TextView button=ViewHelper.button(this,delta<0?"Anterior":"Próxima"); boolean enabled=!loading&&(delta<0?currentPage>1:currentPage<totalPages); button.setEnabled(enabled); button.setOnClickListener(new PageClickListener(this,delta,1)); pages.addView(button,new LinearLayout.LayoutParams(0,WRAP_CONTENT,1f)); }
        contentLayout.addView(pages);
    }

    /**
     * Ignored before login. Picking the current tab only scrolls to the top. Otherwise paging,
     * search, filters, category and focus reset, and requestId is bumped; catalog tabs then reload
     * while the others render from local state.
     */
    public final void selectTab(int index) { if(!loggedIn)return; if(selectedTab==index){scrollView.smoothScrollTo(0,0);return;} requestId++; loading=false; selectedTab=index; currentPage=1; searchQuery=""; filters.clear(); selectedCategory="Todos"; focusKey=null; if(selectedTab==1||selectedTab==2||selectedTab==3) reloadContent(); else renderScreen(); scrollView.scrollTo(0,0); }
    /**
     * Tab, page, category and search are copied into locals so CatalogLoader works from a snapshot
     * taken with this id. The matching cache list is cleared and the loading state rendered before
     * the load is queued. Tab 2 and any other tab use the movies list.
     */
    public final void reloadContent() { if(!loggedIn){showLogin("");return;} int id=++requestId,tab=selectedTab,page=currentPage; String category=selectedCategory,search=searchQuery; loading=true; totalItems=0; (tab==1?MediaCache.channels:tab==3?MediaCache.series:MediaCache.movies).clear(); renderScreen(); executor.execute(new CatalogLoader(this,tab,page,search,category,id)); }

    /**
     * Replaces all content with a code form; an empty error shows the default prompt instead.
     */
    public final void showLogin(String error) {
        contentLayout.removeAllViews(); addMessage("Bem-vindo ao seu próximo play.",error.isEmpty()?"Insira o código da sua assinatura.":error);
        final EditText code=new EditText(this); code.setTextColor(-723465); code.setHintTextColor(-5787712); code.setHint("Código de acesso"); code.setSingleLine(true); code.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS); contentLayout.addView(code,new LinearLayout.LayoutParams(MATCH_PARENT,ViewHelper.dp(this,60)));
        // InputActionListener in mode 0 receives both the field and the button. Focus goes
        // straight to the field so typing can begin.
        TextView enter=ViewHelper.button(this,"Acessar minha conta"); contentLayout.addView(enter); enter.setOnClickListener(new InputActionListener(this,code,enter,0)); code.requestFocus();
    }

    /**
     * Items with seasons only show a toast and hand off to TaskRunnable in mode 9. Otherwise the
     * whole queue is written as JSON rows to the "queue" preferences before PlayerActivity starts,
     * and the item id and queue ids go as extras. A JSONException is rethrown as
     * IllegalStateException, so playback never starts with an incomplete queue.
     */
    public final void playItem(CatalogItem item,List queue,String focus){ if(item.hasSeasons){Toast.makeText(this,"Carregando temporadas…",Toast.LENGTH_SHORT).show();executor.execute(new TaskRunnable(this,item,9));return;} focusKey=focus; ArrayList<String> ids=new ArrayList<>(); for(CatalogItem q:(List<CatalogItem>)queue)ids.add(q.id); Intent intent=new Intent(this,PlayerActivity.class); JSONArray queueRows=new JSONArray(); try { for(CatalogItem q:(List<CatalogItem>)queue)queueRows.put(new JSONObject().put("id",q.id).put("title",q.title).put("subtitle",q.subtitle).put("category",q.category).put("url",q.url).put("live",q.live).put("item",q.item).put("episode",q.episode).put("kind",q.kind)); getSharedPreferences("queue",MODE_PRIVATE).edit().putString("rows",queueRows.toString()).apply(); } catch(JSONException error){ throw new IllegalStateException("Não foi possível preparar reprodução",error); } intent.putExtra("id",item.id).putStringArrayListExtra("queue",ids); startActivity(intent); }
    /**
     * Live items queue all channels, episodes play alone, "local:" items queue the local list, and
     * anything else queues the movies list.
     */
    public final List queueFor(CatalogItem item){ return item.live?MediaCache.channels:!item.episode.isEmpty()?Collections.singletonList(item):item.id.startsWith("local:")?library.getLocalItems():MediaCache.movies; }

    /**
     * Handles only request code 41 with a returned uri. If the persistable read permission is
     * refused, a toast is shown and nothing is saved. The display name falls back to "Vídeo" when
     * the query returns nothing or throws.
     */
    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode,resultCode,data); if(requestCode==41&&resultCode==RESULT_OK&&data!=null&&data.getData()!=null){Uri uri=data.getData(); try{getContentResolver().takePersistableUriPermission(uri,Intent.FLAG_GRANT_READ_URI_PERMISSION);}catch(SecurityException error){Toast.makeText(this,"Não foi possível guardar o acesso a este vídeo.",Toast.LENGTH_LONG).show();return;} String uriText=uri.toString(); String title="Vídeo"; try(Cursor cursor=getContentResolver().query(uri,new String[]{OpenableColumns.DISPLAY_NAME},null,null,null)){ if(cursor!=null&&cursor.moveToFirst()&&!cursor.isNull(0))title=cursor.getString(0);}catch(RuntimeException ignored){}
        // The picked video goes first; an older entry with the same uri is dropped
        SharedPreferences preferences=library.preferences; try{ JSONArray saved=new JSONArray(preferences.getString("local","[]")); JSONArray updated=new JSONArray(); updated.put(new JSONObject().put("uri",uriText).put("title",title)); for(int i=0;i<saved.length();i++){ JSONObject entry=saved.getJSONObject(i); if(!uriText.equals(entry.getString("uri"))) updated.put(entry); } preferences.edit().putString("local",updated.toString()).apply(); }catch(JSONException ignored){}
        // Sets the tab directly instead of calling selectTab, so the other browsing state is left
        // as it was. The focus key is matched against card tags by renderScreen.
        selectedTab=4; focusKey="local:local:"+uri; renderScreen();}}

    /**
     * Back returns to home and focuses the first tab; only on home does the default handling run.
     */
    @Override public final void onBackPressed(){if(selectedTab!=0){selectTab(0);if(tabViews[0]!=null)tabViews[0].requestFocus();}else super.onBackPressed();}
    /**
     * Keys match those read in onCreate; scroll is saved only once the scroll view exists.
     */
    @Override public final void onSaveInstanceState(Bundle outState){super.onSaveInstanceState(outState);outState.putInt("tab",selectedTab);outState.putString("category",selectedCategory);outState.putString("focus",focusKey);if(scrollView!=null)outState.putInt("scroll",scrollView.getScrollY());}
    /**
     * Bumping requestId makes ids held by pending work stale. shutdownNow drops queued tasks and
     * interrupts the running one.
     */
    @Override public final void onDestroy(){if(dialog!=null)dialog.dismiss();requestId++;executor.shutdownNow();super.onDestroy();}
}
