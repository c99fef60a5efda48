/*
 * Holds two groups of public constants and computes nothing. The first group is int fields with
 * small values from 0 to 40. The second is int arrays whose elements fall in two numeric bands,
 * one just under 17 million and one just over 2.13 billion. Every member is a static final field,
 * set once when the class loads and then read by name from elsewhere. The int fields are
 * compile-time constants, so their values are copied into readers when those readers are compiled,
 * while the arrays are shared objects read at run time. Many values repeat, both among the int
 * fields and across arrays.
 */
package app.res2;

/**
 * Final class with only static fields and no declared constructor, so the compiler supplies a
 * public no-argument one; an instance would carry no state, and every field is reached through the
 * class name.
 */
public final class ResourceIds {
  /**
   * Each int field here is a constant variable, a static final primitive initialized with a
   * literal, so the compiler inlines its value into any class that reads it. A changed value
   * therefore reaches only classes recompiled against it; class files built earlier keep the old
   * number.
   */
  public static final int attr1 = 5;
  public static final int attr2 = 17;
  public static final int attr3 = 8;
  public static final int attr4 = 18;
  public static final int attr5 = 0;
  public static final int attr6 = 19;
  public static final int attr7 = 1;
  public static final int attr8 = 20;
  /**
   * attr9 has the same value, 0, as attr5, and many other fields share values too (0 also appears
   * for attr27, attr34 and more). Equal values cannot tell fields apart at run time, and using two
   * such fields as case labels in one switch fails to compile as duplicate labels.
   */
  public static final int attr9 = 0;
  public static final int attr10 = 1;
  public static final int attr11 = 2;
  public static final int attr12 = 21;
  public static final int attr13 = 1;
  public static final int attr14 = 2;
  public static final int attr15 = 22;
  public static final int attr16 = 2;
  public static final int attr17 = 3;
  public static final int attr18 = 23;
  public static final int attr19 = 3;
  public static final int attr20 = 4;
  public static final int attr21 = 24;
  public static final int attr22 = 4;
  public static final int attr23 = 5;
  public static final int attr24 = 25;
  public static final int attr25 = 5;
  public static final int attr26 = 6;
  public static final int attr27 = 0;
  public static final int attr28 = 26;
  public static final int attr29 = 6;
  public static final int attr30 = 7;
  public static final int attr31 = 1;
  public static final int attr32 = 27;
  public static final int attr33 = 7;
  public static final int attr34 = 0;
  public static final int attr35 = 8;
  public static final int attr36 = 2;
  public static final int attr37 = 28;
  public static final int attr38 = 3;
  public static final int attr39 = 9;
  public static final int attr40 = 29;
  public static final int attr41 = 4;
  public static final int attr42 = 10;
  public static final int attr43 = 30;
  public static final int attr44 = 0;
  public static final int attr45 = 5;
  public static final int attr46 = 11;
  public static final int attr47 = 31;
  public static final int attr48 = 1;
  public static final int attr49 = 12;
  public static final int attr50 = 32;
  public static final int attr51 = 2;
  public static final int attr52 = 0;
  public static final int attr53 = 14;
  public static final int attr54 = 33;
  public static final int attr55 = 3;
  public static final int attr56 = 1;
  public static final int attr57 = 15;
  public static final int attr58 = 34;
  public static final int attr59 = 4;
  public static final int attr60 = 2;
  public static final int attr61 = 16;
  public static final int attr62 = 35;
  public static final int attr63 = 5;
  public static final int attr64 = 3;
  public static final int attr65 = 17;
  public static final int attr66 = 36;
  public static final int attr67 = 4;
  public static final int attr68 = 18;
  public static final int attr69 = 37;
  public static final int attr70 = 5;
  public static final int attr71 = 19;
  public static final int attr72 = 38;
  public static final int attr73 = 6;
  public static final int attr74 = 20;
  public static final int attr75 = 0;
  public static final int attr76 = 39;
  /**
   * attr81 holds 40, the largest value among these int fields. An index of 40 needs an array of at
   * least 41 elements: styleable1 has 29, so styleable1[attr81] throws
   * ArrayIndexOutOfBoundsException, while styleable28 and styleable54, with 41 elements each,
   * accept it as their last index.
   */
  public static final int attr77 = 0;
  public static final int attr78 = 7;
  public static final int attr79 = 21;
  public static final int attr80 = 1;
  public static final int attr81 = 40;
  public static final int attr82 = 1;
  public static final int attr83 = 8;
  public static final int attr84 = 22;
  public static final int attr85 = 2;
  public static final int attr86 = 2;
  public static final int attr87 = 9;
  public static final int attr88 = 23;
  public static final int attr89 = 3;
  public static final int attr90 = 0;
  public static final int attr91 = 3;
  public static final int attr92 = 10;
  public static final int attr93 = 24;
  public static final int attr94 = 4;
  public static final int attr95 = 1;
  public static final int attr96 = 4;
  public static final int attr97 = 11;
  public static final int attr98 = 5;
  public static final int attr99 = 2;
  public static final int attr100 = 5;
  public static final int attr101 = 12;
  public static final int attr102 = 0;
  public static final int attr103 = 6;
  public static final int attr104 = 3;
  public static final int attr105 = 6;
  public static final int attr106 = 13;
  public static final int attr107 = 2;
  public static final int attr108 = 7;
  public static final int attr109 = 7;
  public static final int attr110 = 14;
  public static final int attr111 = 3;
  public static final int attr112 = 8;
  public static final int attr113 = 8;
  public static final int attr114 = 15;
  public static final int attr115 = 7;
  public static final int attr116 = 9;
  public static final int attr117 = 16;
  public static final int attr118 = 9;
  public static final int attr119 = 17;
  public static final int attr120 = 10;
  public static final int attr121 = 18;
  public static final int attr122 = 11;
  public static final int attr123 = 0;
  public static final int attr124 = 21;
  public static final int attr125 = 12;
  public static final int attr126 = 1;
  public static final int attr127 = 22;
  public static final int attr128 = 13;
  public static final int attr129 = 0;
  public static final int attr130 = 2;
  public static final int attr131 = 23;
  public static final int attr132 = 14;
  public static final int attr133 = 1;
  public static final int attr134 = 3;
  public static final int attr135 = 26;
  public static final int attr136 = 15;
  public static final int attr137 = 2;
  public static final int attr138 = 27;
  public static final int attr139 = 16;
  public static final int attr140 = 3;
  public static final int attr141 = 28;
  public static final int attr142 = 17;
  public static final int attr143 = 4;
  public static final int attr144 = 29;
  public static final int attr145 = 18;
  public static final int attr146 = 5;
  public static final int attr147 = 30;
  public static final int attr148 = 19;
  public static final int attr149 = 7;
  public static final int attr150 = 31;
  public static final int attr151 = 20;
  public static final int attr152 = 8;
  public static final int attr153 = 9;
  public static final int attr154 = 10;
  public static final int attr155 = 11;
  public static final int attr156 = 0;
  public static final int attr157 = 12;
  public static final int attr158 = 1;
  public static final int attr159 = 13;
  public static final int attr160 = 2;
  public static final int attr161 = 0;
  public static final int attr162 = 14;
  public static final int attr163 = 3;
  public static final int attr164 = 1;
  public static final int attr165 = 15;
  public static final int attr166 = 4;
  public static final int attr167 = 2;
  /**
   * attr168 is the last int field; every field after it is an int array. Array references are not
   * inlined the way the int constants are, so each reader gets the same array object at run time.
   */
  public static final int attr168 = 16;
  /**
   * styleable1 has 29 elements in ascending order, so java.util.Arrays.binarySearch works on it;
   * searching for 2130969237, for example, returns index 13. The final modifier fixes only the
   * reference: a statement like styleable1[0] = x still compiles and changes the element for every
   * reader of this array.
   */
  public static final int[] styleable1 = {
      2130968805, 2130968812, 2130968813, 2130969014,
			2130969015, 2130969016, 2130969017, 2130969018,
			2130969019, 2130969076, 2130969101, 2130969102,
			2130969141, 2130969237, 2130969243, 2130969250,
			2130969251, 2130969255, 2130969276, 2130969310,
			2130969457, 2130969557, 2130969624, 2130969634,
			2130969635, 2130969904, 2130969907, 2130970019,
			2130970029
  };
  /**
   * styleable2 holds one value, 16842931, which is also the first element of styleable35 and
   * styleable52; each array is its own object, so changing an element in one leaves the others as
   * they are.
   */
  public static final int[] styleable2 = {
      16842931
  };
  public static final int[] styleable3 = {
      16843071
  };
  /**
   * styleable4 is empty, so its length is 0 and any index, even 0, throws
   * ArrayIndexOutOfBoundsException; a loop over it runs zero times, and Arrays.binarySearch on it
   * returns -1 for any key.
   */
  public static final int[] styleable4 = {
  };
  /**
   * Five of styleable5's six values (all but 2130968956) also occur in styleable1, in the same
   * relative order but at different indices; 2130969237 is index 3 here and index 13 there.
   */
  public static final int[] styleable5 = {
      2130968805, 2130968812, 2130968956, 2130969237,
			2130969907, 2130970029
  };
  public static final int[] styleable6 = {
      2130969161, 2130969277
  };
  /**
   * The lower-band value comes first, as ascending order requires, since every value under 17
   * million is smaller than every value over 2.13 billion; here 16842994 sits at index 0 ahead of
   * seven higher values.
   */
  public static final int[] styleable7 = {
      16842994, 2130968870, 2130968871, 2130969440,
			2130969441, 2130969554, 2130969782, 2130969797
  };
  /**
   * styleable8 and styleable92 list the same six values in the same order but are separate arrays:
   * styleable8 == styleable92 is false, while Arrays.equals(styleable8, styleable92) is true, and
   * an edit to one does not reach the other.
   */
  public static final int[] styleable8 = {
      16843036, 16843156, 16843157, 16843158,
			16843532, 16843533
  };
  public static final int[] styleable9 = {
      16842960, 16843161
  };
  public static final int[] styleable10 = {
      16843161, 16843849, 16843850, 16843851
  };
  public static final int[] styleable11 = {
      16842964, 16843919, 16844096, 2130969141,
			2130969162, 2130969426, 2130969427, 2130969893
  };
  public static final int[] styleable12 = {
      2130969887, 2130969888, 2130969890, 2130969891
  };
  public static final int[] styleable13 = {
      2130969410, 2130969411
  };
  public static final int[] styleable14 = {
      16843033, 2130969820, 2130970015, 2130970016
  };
  public static final int[] styleable15 = {
      16843074, 2130970011, 2130970012, 2130970013
  };
  public static final int[] styleable16 = {
      16842804, 16843117, 16843118, 16843119,
			16843120, 16843666, 16843667
  };
  public static final int[] styleable17 = {
      16842804, 2130968798, 2130968799, 2130968800,
			2130968801, 2130968802, 2130969119, 2130969120,
			2130969121, 2130969122, 2130969124, 2130969125,
			2130969126, 2130969127, 2130969144, 2130969186,
			2130969211, 2130969220, 2130969332, 2130969430,
			2130969949, 2130969984
  };
  /**
   * styleable18 is the longest array here, with 127 elements, so its valid indices run from 0 to
   * 126; its two lower-band values occupy indices 0 and 1.
   */
  public static final int[] styleable18 = {
      16842839, 16842926, 2130968739, 2130968740,
			2130968741, 2130968742, 2130968743, 2130968744,
			2130968745, 2130968746, 2130968747, 2130968748,
			2130968749, 2130968750, 2130968751, 2130968753,
			2130968754, 2130968755, 2130968756, 2130968757,
			2130968758, 2130968759, 2130968760, 2130968761,
			2130968762, 2130968763, 2130968764, 2130968765,
			2130968766, 2130968767, 2130968768, 2130968769,
			2130968770, 2130968771, 2130968775, 2130968777,
			2130968778, 2130968779, 2130968780, 2130968797,
			2130968844, 2130968863, 2130968864, 2130968865,
			2130968866, 2130968867, 2130968873, 2130968874,
			2130968906, 2130968914, 2130968965, 2130968966,
			2130968981, 2130968982, 2130968983, 2130968984,
			2130968985, 2130968993, 2130968994, 2130969001,
			2130969029, 2130969096, 2130969097, 2130969098,
			2130969104, 2130969106, 2130969130, 2130969132,
			2130969137, 2130969139, 2130969140, 2130969250,
			2130969269, 2130969436, 2130969437, 2130969438,
			2130969439, 2130969442, 2130969443, 2130969444,
			2130969445, 2130969446, 2130969447, 2130969448,
			2130969449, 2130969450, 2130969595, 2130969596,
			2130969597, 2130969623, 2130969625, 2130969699,
			2130969701, 2130969702, 2130969703, 2130969750,
			2130969751, 2130969754, 2130969755, 2130969811,
			2130969812, 2130969916, 2130969960, 2130969962,
			2130969963, 2130969964, 2130969966, 2130969967,
			2130969968, 2130969969, 2130969978, 2130969979,
			2130970032, 2130970033, 2130970034, 2130970035,
			2130970088, 2130970114, 2130970115, 2130970116,
			2130970117, 2130970118, 2130970119, 2130970120,
			2130970121, 2130970122, 2130970123
  };
  public static final int[] styleable19 = {
      2130968806, 2130968817, 2130968819, 2130969252,
			2130969500, 2130969568, 2130970085
  };
  public static final int[] styleable20 = {
      2130968814, 2130969141, 2130969172, 2130969173,
			2130969174, 2130969175, 2130969176, 2130969244,
			2130969586, 2130969588, 2130969589
  };
  public static final int[] styleable21 = {
      2130968814, 2130969141, 2130969302, 2130969305,
			2130969307, 2130969308, 2130969311, 2130969323,
			2130969324, 2130969325, 2130969331, 2130969516
  };
  public static final int[] styleable22 = {
      16843840, 2130968814, 2130968830, 2130968831,
			2130968832, 2130968833, 2130968834, 2130968836,
			2130968837, 2130968838, 2130969228, 2130969769,
			2130969772
  };
  public static final int[] styleable23 = {
      2130969042, 2130969100, 2130969561, 2130969562,
			2130969563, 2130969631, 2130969632, 2130969798,
			2130969900
  };
  public static final int[] styleable24 = {
      2130968781
  };
  public static final int[] styleable25 = {
      16843087, 16843092, 2130968599, 2130968609,
			2130968619, 2130968664, 2130968681, 2130968682,
			2130968687, 2130968706, 2130968713, 2130968718,
			2130968719, 2130968849, 2130968850, 2130969021,
			2130969022, 2130969025, 2130969026, 2130969270,
			2130969274, 2130969420, 2130969421, 2130969724,
			2130969725, 2130969798
  };
  /**
   * styleable26 has 24 elements; after the two lower-band values at indices 0 and 1 comes a run of
   * consecutive values from 2130968580 to 2130968598, nineteen entries at indices 2 through 20,
   * and three more values follow at indices 21 to 23.
   */
  public static final int[] styleable26 = {
      16842948, 16843087, 2130968580, 2130968581,
			2130968582, 2130968583, 2130968584, 2130968585,
			2130968586, 2130968587, 2130968588, 2130968589,
			2130968590, 2130968591, 2130968592, 2130968593,
			2130968594, 2130968595, 2130968596, 2130968597,
			2130968598, 2130969270, 2130969274, 2130969798
  };
  public static final int[] styleable27 = {
      16843071, 16843072, 2130968882, 2130968883,
			2130968884, 2130968886, 2130968887, 2130968888,
			2130969020, 2130969021, 2130969023, 2130969024,
			2130969026
  };
  public static final int[] styleable28 = {
      16842804, 16842904, 16842923, 16843039,
			16843087, 16843237, 2130968910, 2130968911,
			2130968912, 2130968913, 2130968915, 2130968916,
			2130968917, 2130968919, 2130968920, 2130968921,
			2130968922, 2130968923, 2130968924, 2130968925,
			2130968930, 2130968931, 2130968932, 2130968934,
			2130968949, 2130968950, 2130968951, 2130968952,
			2130968953, 2130968954, 2130968955, 2130969153,
			2130969242, 2130969256, 2130969260, 2130969730,
			2130969769, 2130969772, 2130969778, 2130969980,
			2130969990
  };
  public static final int[] styleable29 = {
      2130968909, 2130968926, 2130968927, 2130968928,
			2130969765, 2130969799, 2130969800
  };
  public static final int[] styleable30 = {
      2130968961, 2130968962, 2130969027, 2130969163,
			2130969164, 2130969165, 2130969166, 2130969167,
			2130969168, 2130969169, 2130969503, 2130969745,
			2130969747, 2130969894, 2130970019, 2130970020,
			2130970031
  };
  public static final int[] styleable31 = {
      2130969340, 2130969341
  };
  public static final int[] styleable32 = {
      16843173, 16843551, 16844359, 2130968782,
			2130969328
  };
  public static final int[] styleable33 = {
      16843015, 2130968868, 2130968875, 2130968876
  };
  public static final int[] styleable34 = {
      2130969327, 2130969892
  };
  public static final int[] styleable35 = {
      16842931, 2130969337, 2130969338, 2130969339,
			2130969388, 2130969399, 2130969400
  };
  public static final int[] styleable36 = {
      2130969227, 2130969433, 2130969731
  };
  public static final int[] styleable37 = {
      2130968792, 2130968793, 2130968820, 2130968964,
			2130969123, 2130969226, 2130969810, 2130970000
  };
  public static final int[] styleable38 = {
      2130969141, 2130969170, 2130969242, 2130969778,
			2130969787
  };
  public static final int[] styleable39 = {
      2130968828, 2130968829
  };
  public static final int[] styleable40 = {
      2130969134, 2130969259, 2130969737
  };
  public static final int[] styleable41 = {
      16842766, 2130968814, 2130968815, 2130968843,
			2130969141, 2130969153, 2130969177, 2130969178,
			2130969242, 2130969254, 2130969502, 2130969630,
			2130969730, 2130969769, 2130969772, 2130969778,
			2130970081
  };
  public static final int[] styleable42 = {
      2130968828
  };
  public static final int[] styleable43 = {
      2130969319, 2130969431
  };
  public static final int[] styleable44 = {
      2130969212, 2130969213, 2130969214, 2130969215,
			2130969216, 2130969217, 2130969218
  };
  public static final int[] styleable45 = {
      16844082, 16844083, 16844095, 16844143,
			16844144, 2130969210, 2130969219, 2130969220,
			2130969221, 2130970076
  };
  public static final int[] styleable46 = {
      16843017, 16843264, 2130969222
  };
  public static final int[] styleable47 = {
      16843165, 16843166, 16843169, 16843170,
			16843171, 16843172, 16843265, 16843275,
			16844048, 16844049, 16844050, 16844051
  };
  public static final int[] styleable48 = {
      16843173, 16844052
  };
  /**
   * styleable49 holds the same three values that end styleable20, where they sit at indices 8, 9
   * and 10 of its 11 elements.
   */
  public static final int[] styleable49 = {
      2130969586, 2130969588, 2130969589
  };
  public static final int[] styleable50 = {
      16842901, 16842904, 2130969021, 2130969022,
			2130969025, 2130969026, 2130969424, 2130969425,
			2130969476, 2130969786
  };
  public static final int[] styleable51 = {
      16842927, 16842948, 16843046, 16843047,
			16843048, 2130969102, 2130969105, 2130969515,
			2130969777
  };
  public static final int[] styleable52 = {
      16842931, 16842996, 16842997, 16843137
  };
  public static final int[] styleable53 = {
      16843436, 16843437
  };
  public static final int[] styleable54 = {
      16842903, 16843699, 16843700, 2130968600,
			2130968601, 2130968602, 2130968608, 2130968623,
			2130968631, 2130968632, 2130968633, 2130968634,
			2130968635, 2130968636, 2130968637, 2130968638,
			2130968639, 2130968648, 2130968649, 2130968650,
			2130968651, 2130968652, 2130968661, 2130968662,
			2130968670, 2130968675, 2130968676, 2130968698,
			2130968700, 2130968702, 2130968703, 2130968705,
			2130968726, 2130968727, 2130968728, 2130968729,
			2130969021, 2130969026, 2130969417, 2130969726,
			2130969798
  };
  public static final int[] styleable55 = {
      2130969451, 2130969452, 2130969453, 2130969454
  };
  public static final int[] styleable56 = {
      2130968807, 2130968808, 2130968809, 2130968810
  };
  public static final int[] styleable57 = {
      2130969477, 2130969478, 2130969479, 2130969480,
			2130969481
  };
  public static final int[] styleable58 = {
      16843296
  };
  public static final int[] styleable59 = {
      16842964, 16843191, 16843192, 16843193,
			16843194, 16843237, 2130968814, 2130968815,
			2130969036, 2130969141, 2130969255, 2130969257,
			2130969258, 2130969259, 2130969261, 2130969262,
			2130969730, 2130969769, 2130969772, 2130969897,
			2130969898
  };
  public static final int[] styleable60 = {
      2130968908, 2130969765, 2130969800
  };
  public static final int[] styleable61 = {
      16843277, 2130969081, 2130969082, 2130969084,
			2130969086, 2130969700, 2130970130, 2130970131,
			2130970132
  };
  public static final int[] styleable62 = {
      16843191, 16843192, 16843193, 16843194,
			2130969303, 2130969312, 2130969313, 2130969320,
			2130969321, 2130969325
  };
  public static final int[] styleable63 = {
      16843237, 2130968885, 2130968910, 2130968912,
			2130969730, 2130969769, 2130969772, 2130969889,
			2130969897, 2130969898
  };
  /**
   * styleable64 and styleable65 hold the same two values, 2130968875 and 2130970082, as separate
   * array objects; 2130970082 is also the single element of styleable95.
   */
  public static final int[] styleable64 = {
      2130968875, 2130970082
  };
  public static final int[] styleable65 = {
      2130968875, 2130970082
  };
  /**
   * The pair 2130969769, 2130969772 also appears as adjacent elements inside styleable22,
   * styleable28, styleable41 and others, at a different position in each: indices 11 and 12 in
   * styleable22, and 13 and 14 in styleable41.
   */
  public static final int[] styleable66 = {
      2130969769, 2130969772
  };
  public static final int[] styleable67 = {
      16844159, 2130969430
  };
  /**
   * styleable68 is styleable67 with 16842804 added at the front, so each shared value sits one
   * index later here; 2130969430 is at index 1 in styleable67 and at index 2 in styleable68.
   */
  public static final int[] styleable68 = {
      16842804, 16844159, 2130969430
  };
  public static final int[] styleable69 = {
      16842766, 16842960, 16843156, 16843230,
			16843231, 16843232
  };
  public static final int[] styleable70 = {
      16842754, 16842766, 16842960, 16843014,
			16843156, 16843230, 16843231, 16843233,
			16843234, 16843235, 16843236, 16843237,
			16843375, 2130968752, 2130968772, 2130968774,
			2130968783, 2130969013, 2130969261, 2130969262,
			2130969570, 2130969775, 2130970037
  };
  public static final int[] styleable71 = {
      16842926, 16843052, 16843053, 16843054,
			16843055, 16843056, 16843057, 2130969629,
			2130969902
  };
  public static final int[] styleable72 = {
      2130968608, 2130968622, 2130968670, 2130968704,
			2130968705
  };
  public static final int[] styleable73 = {
      16842964, 16842973, 16843039, 2130969141,
			2130969236, 2130969302, 2130969304, 2130969306,
			2130969307, 2130969308, 2130969309, 2130969312,
			2130969313, 2130969314, 2130969315, 2130969316,
			2130969317, 2130969318, 2130969322, 2130969325,
			2130969516
  };
  public static final int[] styleable74 = {
      16843126, 16843465, 2130969582
  };
  public static final int[] styleable75 = {
      2130969886
  };
  public static final int[] styleable76 = {
      2130968604, 2130968663, 2130968668, 2130968669,
			2130968689, 2130968692, 2130968693, 2130968695
  };
  public static final int[] styleable77 = {
      2130970084
  };
  public static final int[] styleable78 = {
      2130968964, 2130969043, 2130969133, 2130969504,
			2130969519, 2130969735
  };
  public static final int[] styleable79 = {
      2130969585, 2130969591
  };
  public static final int[] styleable80 = {
      16842948, 16842987, 16842993, 2130969179,
			2130969180, 2130969181, 2130969182, 2130969183,
			2130969336, 2130969719, 2130969809, 2130969877
  };
  public static final int[] styleable81 = {
      2130968804, 2130968816, 2130969564, 2130969565,
			2130969757, 2130969759, 2130969767, 2130969784,
			2130969991
  };
  public static final int[] styleable82 = {
      2130969278
  };
  public static final int[] styleable83 = {
      2130968835
  };
  public static final int[] styleable84 = {
      2130968945, 2130968986, 2130969138, 2130969749
  };
  public static final int[] styleable85 = {
      16842970, 16843039, 16843296, 16843364,
			2130968901, 2130968939, 2130968949, 2130969004,
			2130969089, 2130969231, 2130969263, 2130969333,
			2130969508, 2130969695, 2130969696, 2130969748,
			2130969749, 2130969884, 2130969895, 2130969903,
			2130969911, 2130970077, 2130970095
  };
  public static final int[] styleable86 = {
      2130969031, 2130969032, 2130969033, 2130969034,
			2130969035, 2130969037, 2130969038, 2130969039,
			2130969040, 2130969041
  };
  public static final int[] styleable87 = {
      2130969769, 2130969772, 2130969897, 2130969898
  };
  public static final int[] styleable88 = {
      16842766, 16842788, 16843078, 16843486,
			16843487, 2130969233, 2130969234, 2130969329,
			2130969330, 2130970002, 2130970003, 2130970004,
			2130970008, 2130970009, 2130970010, 2130970045,
			2130970046, 2130970047, 2130970048
  };
  public static final int[] styleable89 = {
      2130969804, 2130969805, 2130969806
  };
  public static final int[] styleable90 = {
      16843039, 2130968773, 2130968788, 2130968811,
			2130968814, 2130968815, 2130969141, 2130969498
  };
  public static final int[] styleable91 = {
      16842930, 16843126, 16843131, 16843362,
			2130969624
  };
  public static final int[] styleable92 = {
      16843036, 16843156, 16843157, 16843158,
			16843532, 16843533
  };
  public static final int[] styleable93 = {
      16843161
  };
  public static final int[] styleable94 = {
      16843044, 16843045, 16843074, 2130969781,
			2130969813, 2130969914, 2130969915, 2130969917,
			2130970005, 2130970006, 2130970007, 2130970044,
			2130970049, 2130970050
  };
  public static final int[] styleable95 = {
      2130970082
  };
  public static final int[] styleable96 = {
      16842754, 16842994, 16843087
  };
  public static final int[] styleable97 = {
      2130969918, 2130969919, 2130969920, 2130969921,
			2130969922, 2130969923, 2130969924, 2130969925,
			2130969926, 2130969927, 2130969928, 2130969929,
			2130969930, 2130969931, 2130969932, 2130969933,
			2130969934, 2130969935, 2130969936, 2130969937,
			2130969938, 2130969939, 2130969941, 2130969942,
			2130969943
  };
  public static final int[] styleable98 = {
      16842901, 16842902, 16842903, 16842904,
			16842906, 16842907, 16843105, 16843106,
			16843107, 16843108, 16843692, 16844165,
			2130969211, 2130969220, 2130969949, 2130969984
  };
  public static final int[] styleable99 = {
      2130969982
  };
  /**
   * styleable100 has 62 elements, with valid indices from 0 to 61; its first three entries are
   * lower-band values and the remaining 59 are higher-band values in ascending order.
   */
  public static final int[] styleable100 = {
      16842766, 16842906, 16843088, 2130968851,
			2130968852, 2130968853, 2130968854, 2130968855,
			2130968856, 2130968857, 2130968858, 2130968859,
			2130968860, 2130968861, 2130969044, 2130969045,
			2130969046, 2130969047, 2130969048, 2130969049,
			2130969145, 2130969146, 2130969147, 2130969148,
			2130969149, 2130969150, 2130969154, 2130969155,
			2130969156, 2130969157, 2130969158, 2130969159,
			2130969160, 2130969238, 2130969239, 2130969240,
			2130969241, 2130969246, 2130969247, 2130969248,
			2130969249, 2130969600, 2130969601, 2130969602,
			2130969603, 2130969604, 2130969616, 2130969617,
			2130969618, 2130969626, 2130969627, 2130969628,
			2130969769, 2130969772, 2130969879, 2130969880,
			2130969881, 2130969882, 2130969883, 2130969908,
			2130969909, 2130969910
  };
  public static final int[] styleable101 = {
      16842804, 2130969151, 2130969152
  };
  public static final int[] styleable102 = {
      16842927, 16843072, 2130968869, 2130968959,
			2130968960, 2130969014, 2130969015, 2130969016,
			2130969017, 2130969018, 2130969019, 2130969457,
			2130969458, 2130969499, 2130969516, 2130969555,
			2130969556, 2130969624, 2130969904, 2130969905,
			2130969906, 2130970019, 2130970021, 2130970022,
			2130970023, 2130970024, 2130970025, 2130970026,
			2130970027, 2130970028
  };
  public static final int[] styleable103 = {
      16842804, 16842965, 16842998, 16843071,
			16843072, 16843087, 2130968814
  };
  public static final int[] styleable104 = {
      16842752, 16842970, 2130969587, 2130969590,
			2130969998
  };
  public static final int[] styleable105 = {
      16842964, 2130968814, 2130968815
  };
  public static final int[] styleable106 = {
      16842948
  };
  public static final int[] styleable107 = {
      16842960, 16842994, 16842995
  };
  public static final int[] styleable108 = {
      2130970124, 2130970125, 2130970126, 2130970127,
			2130970128, 2130970129
  };
  /**
   * styleable109 is the last field and has 33 elements, all from the higher band. Its final entry,
   * 2130969798, is its largest, and it is also the last element of styleable25, styleable26 and
   * styleable54.
   */
  public static final int[] styleable109 = {
      2130968576, 2130968577, 2130968578, 2130968640,
			2130968645, 2130968646, 2130968647, 2130968653,
			2130968654, 2130968655, 2130968656, 2130968657,
			2130968658, 2130968673, 2130968674, 2130968677,
			2130968678, 2130968679, 2130968680, 2130968683,
			2130968684, 2130968685, 2130968686, 2130968699,
			2130968730, 2130968731, 2130968732, 2130968733,
			2130968734, 2130968735, 2130968737, 2130968738,
			2130969798
  };
}
