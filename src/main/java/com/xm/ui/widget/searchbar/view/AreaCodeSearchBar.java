/*
 * A country or area-code picker view that shows either an alphabetical index list or a filtered
 * list of search results, switching between them as the search text changes. The constructor reads
 * styled attributes, onFinishInflate inflates the layout and wires listeners, then builds the
 * adapters and highlight tags, so setData and the listener setters only work after inflation.
 * setData fills allItems and letterPositions, which the letter sidebar and the text watcher read
 * later. Each text change copies allItems into collectMatches, which returns items with the
 * matched part wrapped in font tags for the search adapter.
 */
package com.xm.ui.widget.searchbar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import app.selectlist.SelectListAdapter;
import app.selectlist.TextListAdapter;

import app.model.SimpleNameItem;

import app.res2.ColorIds;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.styleable.ResourceIds;
import app.res2.StringIds;
import app.res2.ViewIds;

/**
 * Holds the inflated child views plus the search state shared between the listeners: allItems is
 * the full list to search, and letterPositions maps each section title to its row in the index
 * list.
 */
public class AreaCodeSearchBar extends LinearLayout {
     public int clearIconId;
     public ViewGroup rootView;
     public ImageView backButton;
     public ImageView searchIcon;
     public EditText searchInput;
     public ImageView clearButton;
     public RecyclerView areaList;
     public LetterView letterView;
     public RelativeLayout panelLayout;
     public TextView recommendAreaText;
     public int panelBackgroundId;
     public LinearLayout searchResultContainer;
     public TextView recommendAreaCodeText;
     public TextView recommendTitleText;
     public RelativeLayout recommendLayout;
     public FrameLayout indexContainer;
     public int searchIconId;
     public SelectListAdapter selectListAdapter;
     public LeftClickListener leftClickListener;
     public TextListAdapter.OnTextItemClickListener searchResultClickListener;
     public TextListAdapter searchAdapter;
     public HashMap<String, Integer> letterPositions;
     public RecyclerView searchResultList;
     public TextView resultCountText;
     public List<SimpleNameItem> allItems;
     public int accentColor;
     public String highlightPrefix;
     public String highlightSuffix;

     public AreaCodeSearchBar(Context context) {
          this(context, (AttributeSet)null);
     }

     public AreaCodeSearchBar(Context context, AttributeSet attrs) {
          this(context, attrs, 0);
     }

     public AreaCodeSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
          this(context, attrs, defStyleAttr, 0);
     }

     /**
      * When the attribute array is null, the constructor returns early and accentColor and the
      * three resource ids keep their default of 0. Otherwise accentColor falls back to Color.RED
      * when the attribute is absent.
      */
     public AreaCodeSearchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
          super(context, attrs, defStyleAttr, defStyleRes);
          TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.h3);
          if (array == null) {
               return;
          }

          this.accentColor = array.getColor(ResourceIds.j3, Color.RED);
          this.panelBackgroundId = array.getResourceId(ResourceIds.k3, DrawableIds.panelBackground);
          this.searchIconId = array.getResourceId(ResourceIds.l3, ColorIds.colorText);
          this.clearIconId = array.getResourceId(ResourceIds.i3, ColorIds.colorPrimary);
          array.recycle();
     }

     @Override
     public void onFinishInflate() {
          super.onFinishInflate();
          // The views must exist before initAdapters runs, because it attaches adapters to
          // areaList and searchResultList.
          this.initViews();
          this.initAdapters();
     }

     // Recursively consumes the source list and collects the items whose name (or area code, for
     // queries with digits) contains the query, wrapping the matched part in the highlight tags.
     public final List<SimpleNameItem> collectMatches(List<SimpleNameItem> source, String query, List<SimpleNameItem> results) {
          if (source != null && !source.isEmpty()) {
               String name = source.get(0).getName();
               String alias = source.get(0).getAlias();
               SimpleNameItem item = new SimpleNameItem();
               if (name != null && alias != null) {
                    String highlighted;
                    int start;
                    if (containsDigit(query)) {
                         // indexOf returns -1 when there is no match, so only a non-negative start
                         // counts as a hit. The min with the length keeps start within the string.
                         start = alias.length();
                         start = Math.min(alias.toUpperCase().indexOf(query.toUpperCase()), start);
                         if (start != alias.length() && start >= 0) {
                              // For the alias "+86" and the query "86", start is 1 and the result
                              // is "+" + prefix + "86" + suffix. Only the alias is rewritten; the
                              // name is stored unchanged.
                              highlighted = new StringBuffer().append(alias.substring(0, start)).append(this.highlightPrefix).append(alias.substring(start, start + query.length())).append(this.highlightSuffix).append(alias.substring(start + query.length())).toString();
                              item.setName(name);
                              item.setAlias(highlighted);
                              // Whether an item counts as a duplicate depends on how
                              // SimpleNameItem defines equality.
                              if (!results.contains(item)) {
                                   results.add(item);
                              }
                         }
                    } else {
                         start = name.length();
                         start = Math.min(name.toUpperCase().indexOf(query.toUpperCase()), start);
                         if (start != name.length() && start >= 0) {
                              highlighted = new StringBuffer().append(name.substring(0, start)).append(this.highlightPrefix).append(name.substring(start, start + query.length())).append(this.highlightSuffix).append(name.substring(start + query.length())).toString();
                              item.setName(highlighted);
                              item.setAlias(alias);
                              if (!results.contains(item)) {
                                   results.add(item);
                              }
                         }
                    }
               }

               // The head is removed even when it did not match, so that the recursion moves
               // forward and ends when the list is empty.
               source.remove(0);
               if (!source.isEmpty()) {
                    this.collectMatches(source, query, results);
               }

          }
          return results;
     }

     /**
      * The search results and the index list are never shown together. The clear button is visible
      * only while a search is active.
      */
     public final void showSearchResults() {
          this.searchResultContainer.setVisibility(View.VISIBLE);
          this.indexContainer.setVisibility(View.GONE);
          this.clearButton.setVisibility(View.VISIBLE);
     }

     public final void showIndexView() {
          this.searchResultContainer.setVisibility(View.GONE);
          this.indexContainer.setVisibility(View.VISIBLE);
          this.clearButton.setVisibility(View.GONE);
     }

     public final void initAdapters() {
          this.allItems = new ArrayList();
          this.letterPositions = new HashMap();
          this.selectListAdapter = new SelectListAdapter(true);
          this.selectListAdapter.setSelectedColor(this.accentColor);
          this.areaList.setAdapter(this.selectListAdapter);
          this.searchAdapter = new TextListAdapter(true, this.accentColor);
          this.searchResultList.setAdapter(this.searchAdapter);
          // Masking with 0xFFFFFF removes the alpha byte, so the default red 0xFFFF0000 becomes
          // "#FF0000". The tag is built from accentColor read in the constructor, which runs
          // before onFinishInflate.
          this.highlightPrefix = "<font color='" + String.format("#%06X", 16777215 & this.accentColor) + "'>";
          this.highlightSuffix = "</font>";
     }

     public final void initViews() {
          // Passing this as the parent attaches the inflated layout to this view, so the lookups
          // below search inside that layout.
          this.rootView = (ViewGroup)LayoutInflater.from(this.getContext()).inflate(LayoutIds.h, this);
          this.areaList = (RecyclerView)this.rootView.findViewById(ViewIds.Z);
          this.backButton = (ImageView)this.rootView.findViewById(ViewIds.p);
          this.areaList.setLayoutManager(new LinearLayoutManager(this.getContext()));
          this.panelLayout = (RelativeLayout)this.rootView.findViewById(ViewIds.W);
          this.panelLayout.setBackgroundResource(this.panelBackgroundId);
          this.recommendLayout = (RelativeLayout)this.rootView.findViewById(ViewIds.V);
          this.recommendAreaText = (TextView)this.rootView.findViewById(ViewIds.m0);
          this.recommendAreaCodeText = (TextView)this.rootView.findViewById(ViewIds.n0);
          this.recommendTitleText = (TextView)this.rootView.findViewById(ViewIds.u0);
          this.searchInput = (EditText)this.rootView.findViewById(ViewIds.e);
          this.searchIcon = (ImageView)this.rootView.findViewById(ViewIds.x);
          this.searchIcon.setImageResource(this.searchIconId);
          this.letterView = (LetterView)this.rootView.findViewById(ViewIds.C);
          this.letterView.setColorId(this.accentColor);
          // letterPositions holds the first row of each title, as recorded by setData. Letters
          // with no entry are ignored.
          this.letterView.setOnLetterSelectListener(new LetterView.OnLetterSelectListener() {
               @Override
               public void onLetterSelect(String letter) {
                    System.out.println("letter:" + letter);
                    if (AreaCodeSearchBar.this.letterPositions.containsKey(letter)) {
                         int position = AreaCodeSearchBar.this.letterPositions.get(letter);
                         AreaCodeSearchBar.this.areaList.scrollToPosition(position);
                         ((LinearLayoutManager)AreaCodeSearchBar.this.areaList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    }

               }
          });
          this.backButton.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View view) {
                    if (AreaCodeSearchBar.this.leftClickListener != null) {
                         AreaCodeSearchBar.this.leftClickListener.onLeftClick();
                    }

               }
          });
          this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
               @Override
               public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Only action id 3 is consumed. For it, the keyboard is hidden and focus
                    // cleared when the input is active; any other action returns false so the
                    // default handling still runs.
                    if (actionId == 3) {
                         InputMethodManager inputManager = (InputMethodManager)AreaCodeSearchBar.this.getContext().getSystemService("input_method");
                         if (inputManager != null && inputManager.isActive(view)) {
                              inputManager.hideSoftInputFromWindow(AreaCodeSearchBar.this.getWindowToken(), 0);
                              view.clearFocus();
                         }

                         return true;
                    } else {
                         return false;
                    }
               }
          });
          this.searchInput.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
               }

               @Override
               public void onTextChanged(CharSequence sequence, int start, int before, int count) {
               }

               @Override
               public void afterTextChanged(Editable editable) {
                    // Text made only of spaces counts as empty and brings back the index view.
                    // Emptying the field with the clear button also lands here.
                    if (!TextUtils.isEmpty(editable.toString()) && !TextUtils.isEmpty(editable.toString().replace(" ", ""))) {
                         AreaCodeSearchBar.this.showSearchResults();
                         List<SimpleNameItem> results = new ArrayList<>();
                         // A fresh copy of allItems is passed because collectMatches removes every
                         // element from the list it receives. The query is trimmed, so " na "
                         // matches like "na".
                         AreaCodeSearchBar.this.collectMatches(new ArrayList<>(AreaCodeSearchBar.this.allItems), editable.toString().trim(), results);
                         AreaCodeSearchBar.this.searchAdapter.setData(results, AreaCodeSearchBar.this.highlightPrefix, AreaCodeSearchBar.this.highlightSuffix);
                         // The string resource is used as a format pattern that receives the
                         // number of matches.
                         AreaCodeSearchBar.this.resultCountText.setText(String.format(AreaCodeSearchBar.this.getContext().getString(StringIds.labelSave), results.size()));
                    } else {
                         AreaCodeSearchBar.this.showIndexView();
                    }
               }
          });
          // These views are looked up after the listeners are registered. That order works because
          // the watcher only reads them when the text changes, which happens after initViews
          // returns.
          this.searchResultContainer = (LinearLayout)this.rootView.findViewById(ViewIds.H);
          this.resultCountText = (TextView)this.rootView.findViewById(ViewIds.x0);
          this.indexContainer = (FrameLayout)this.rootView.findViewById(ViewIds.l);
          this.searchResultList = (RecyclerView)this.rootView.findViewById(ViewIds.a0);
          this.clearButton = (ImageView)this.rootView.findViewById(ViewIds.w);
          this.clearButton.setImageResource(this.clearIconId);
          this.clearButton.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View view) {
                    AreaCodeSearchBar.this.searchInput.setText("");
               }
          });
          // The picked item is rebuilt from the recommendation's displayed texts, with the area as
          // the name and the code as the alias. It goes to the same listener used for search
          // results.
          this.recommendLayout.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View view) {
                    if (AreaCodeSearchBar.this.searchResultClickListener != null) {
                         SimpleNameItem item = new SimpleNameItem();
                         item.setName(AreaCodeSearchBar.this.recommendAreaText.getText().toString());
                         item.setAlias(AreaCodeSearchBar.this.recommendAreaCodeText.getText().toString());
                         AreaCodeSearchBar.this.searchResultClickListener.onItemClick(item);
                    }

               }
          });
          this.searchResultList.setLayoutManager(new LinearLayoutManager(this.getContext()));
     }

     public static boolean containsDigit(String text) {
          // find succeeds on any single digit anywhere in the text, so the query "a1" is treated
          // as an area-code search.
          Pattern pattern = Pattern.compile("\\d");
          return pattern.matcher(text).find();
     }

     /**
      * The recommendation texts are coloured only when the area text equals content exactly.
      * Nothing here resets their colour when a different entry is selected.
      */
     public void setCurrentIndex(String content) {
          if (this.selectListAdapter != null) {
               this.selectListAdapter.setSelectedContent(content);
          }

          if (this.searchAdapter != null) {
               this.searchAdapter.setSelectedText(content);
          }

          if (this.recommendAreaText != null && this.recommendAreaText.getText().toString().equals(content)) {
               this.recommendAreaText.setTextColor(this.accentColor);
               this.recommendTitleText.setTextColor(this.accentColor);
               this.recommendAreaCodeText.setTextColor(this.accentColor);
          }

     }

     /**
      * This must run after onFinishInflate, because allItems, letterPositions and
      * selectListAdapter are created there. Each call appends to allItems rather than replacing
      * it.
      */
     public void setData(ArrayList<Bundle> list) {
          if (list == null) {
               return;
          }
          String previousTitle = "";
          // index counts null bundles too, so letterPositions refers to positions in the list as
          // passed in.
          for(int index = 0; index < list.size(); ++index) {
               Bundle bundle = list.get(index);
               if (bundle != null) {
                    String title = bundle.getString("title");
                    // Only the first bundle of each run of equal titles keeps its title; the later
                    // ones have their bundle's title set to "". For the titles A, A, B, the map
                    // becomes A→0 and B→2, and the second bundle's title becomes empty. If a title
                    // comes back after another one, as in A, B, A, its entry is overwritten to the
                    // later index.
                    if (!TextUtils.isEmpty(title) && !title.equals(previousTitle)) {
                         this.letterPositions.put(title, index);
                    } else {
                         bundle.putString("title", "");
                    }

                    String content = bundle.getString("content");
                    String areaCode = bundle.getString("areaCode");
                    SimpleNameItem item = new SimpleNameItem();
                    item.setName(content);
                    item.setAlias(areaCode);
                    this.allItems.add(item);
                    // previousTitle takes the original title even when it was empty or null, so
                    // runs are compared against the bundle's own earlier value.
                    previousTitle = title;
               }
          }

          selectListAdapter.setItems(list);
     }

     public void setLeftClick(LeftClickListener listener) {
          this.leftClickListener = listener;
     }

     public void setOnSearchBarClickListener(SelectListAdapter.OnItemClickListener listener) {
          if (this.selectListAdapter != null) {
               this.selectListAdapter.setListener(listener);
          }

     }

     /**
      * The listener is stored only when searchAdapter exists, which is after inflation. It is kept
      * for the recommendation click as well as passed to the results adapter.
      */
     public void setOnSearchResultClickListener(TextListAdapter.OnTextItemClickListener listener) {
          if (this.searchAdapter != null) {
               this.searchResultClickListener = listener;
               this.searchAdapter.setListener(listener);
          }

     }

     /**
      * A missing "area" or "areaCode" key leaves the current text of that view unchanged.
      */
     public void setRecommendArea(Bundle bundle) {
          String area = bundle.getString("area");
          String areaCode = bundle.getString("areaCode");
          if (area != null && this.recommendAreaText != null) {
               this.recommendAreaText.setText(area);
          }

          if (areaCode != null && this.recommendAreaCodeText != null) {
               this.recommendAreaCodeText.setText(areaCode);
          }

     }

     public void setRecommendAreaShow(boolean show) {
          this.recommendLayout.setVisibility(show ? View.VISIBLE : View.GONE);
     }

     public interface LeftClickListener {
          void onLeftClick();
     }
}
