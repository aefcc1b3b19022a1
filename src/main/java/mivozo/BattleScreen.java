/*
 * Runs one turn-based battle against a single foe. start resets the battle state and reads the
 * foe's max hp. onKey and onSelect turn key presses into cursor moves and commands. While battling
 * is set, updateBattle moves a turn through five phases. render paints the stage, both fighters,
 * the health bars and the panel for the current mode. The caller is expected to call updateResult
 * repeatedly and to stop when it returns Images.MAP or Images.TITLE instead of Images.BATTLE.
 * menuState, mode, title and dirty are shared between input, update and drawing, and render itself
 * changes some of them.
 */
package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BattleScreen {

   /**
    * Drawn left to right and picked by menuState 1 to 4 while title is "菜单"; their count becomes
    * menuCount for the fight menu.
    */
   private static final String[] commands =new String[] {
       "攻击","防御","物品","逃跑"   };

   /**
    * Three four-point polygons that render fills as background layers; each coordinate array needs
    * at least four entries because fillPolygon is called with a count of 4.
    */
   private int[] panelXs = new int[] {12, 0+5, 118+5, 111+5} ;
   private int[] panelYs = new int[] {76, 84, 84, 76} ;
   
   private int[] frameXs = new int[] {19, 0+11, 115, 104+5} ;
   private int[] frameYs = new int[] {68, 76, 76, 68} ;

   private int[] fillXs =new int[] {26, 18, 108, 97+5} ;
   private int[] fillYs = new int[] {60, 68, 68, 60} ;

   /**
    * itemScroll is the slot shown in the top row of the five-row item list, and itemCursor is the
    * highlighted row, 0 to 4; their sum is the slot index used everywhere.
    */
   private byte itemScroll = 0;
   private byte itemCursor =0 ;

   /**
    * Only while this is true do UP and DOWN move the item cursor, so the chosen slot stays fixed
    * while the use/discard menu is open.
    */
   private boolean inItemMenu ;
   /**
    * The foe's hp for this battle, set to maxHp by start and never taken below 0 by the player's
    * hit.
    */
   private int hp;
   /**
    * Indexes Registry foes; enemyIndex + Images.FOE is the mover id that clearBeatenFoe looks for.
    */
   public int enemyIndex;

   /**
    * In the fight and item-action menus this is the 1-based highlighted option; values 5 to 8 name
    * the follow-up screens that onSelect handles.
    */
   private int menuState;

   /**
    * Upper bound for the RIGHT key: start and the mode 1 panel set it to 4, and the mode 3 panel
    * sets it to 2.
    */
   private byte menuCount;

   /**
    * The ACTION key passes this string to onSelect, so it chooses which branch handles the press:
    * "菜单" for fight and follow-up, "物品" for the item list, "使用" for the item actions.
    */
   private String title;
   /**
    * Chooses what render draws when dirty: 1 fight menu, 2 item list, 3 item actions, 6 and 9
    * victory panels, 7 defeat, 10 failed escape, 11 ending text, 12 epilogue.
    */
   private int mode;

   /**
    * Mirrors the first nine of player 1's item slots; "---" marks an empty slot, and onSelect will
    * not open one.
    */
   private String[] itemNames = new String[9];
   private String[] itemActions= new String[] {
      "使用", "丢弃" } ;

   private boolean battling; //普通攻击，防御,物品正处于
   private boolean dirty; //是否要显示战斗菜单图
   private boolean busy;
   private int savedState;
   /**
    * Phase 1 is the player's hit, 2 checks for victory, 3 is the foe's hit, 4 checks for defeat
    * and 5 returns to the menu; defend, items and a failed escape start at 3 and skip the player's
    * hit.
    */
   private int battlePhase;//1-5
   private boolean defending;
   /**
    * Result of collectDrops, read by the mode 9 panel to show either the dropped item or the
    * full-inventory message.
    */
   private boolean gotItem;

   /**
    * The last hit dealt by each side, kept so render can show it as a negative number in phases 3
    * and 5.
    */
   private int damage;
   private int enemyDamage;

   /**
    * Returned by updateResult: BATTLE keeps the battle going, MAP comes from a successful escape
    * or a victory, and TITLE comes after the defeat epilogue.
    */
   private int resultCode;

   public BattleScreen() {

   }


   /**
    * Must be called before each battle; battling, defending, gotItem and the item cursor are left
    * as the previous battle set them.
    */
   public void start(int enemyIndex) {
      this.enemyIndex=enemyIndex;
      dirty = true;
      busy=false;
      inItemMenu = false;
      menuState = 1;
      mode = 1;
      title = "菜单";
      menuCount=(byte)commands.length;
      battlePhase=1;
      damage = 0;
      enemyDamage = 0;
      resultCode=Images.BATTLE;
      hp =Registry.getFoe(this.enemyIndex).maxHp;
      // Loads the item names so the first opening of the item menu shows the current inventory.
      refreshItemNames();
   }
   
   /**
    * Reads player 1's items slot by slot, where id 0 means empty; it needs that array to have at
    * least nine entries.
    */
   public void refreshItemNames(){
         for (int i = 0; i < itemNames.length; i++) {
            byte itemId =Registry.getPlayer(1).items[i];
            if (itemId != 0) {
               itemNames[i] =Registry.getItem(itemId).name;
            } else {
               itemNames[i] = "---";
            }
         }
   }
   

   /**
    * Runs at most one battle phase, which blocks for about 400 ms while a turn is running, then
    * reports where the game should go.
    */
   public int updateResult() {
   updateBattle();
  return resultCode;
   }
   
   /**
    * Called once, on victory, to deal with the beaten foe's movers on the stage the player is
    * currently on.
    */
   private void clearBeatenFoe() {
      RandomMover[] movers = Registry.getStage(Registry.getPlayer(1).stageIndex).movers;
      for (int i = 0; i < movers.length; i++) {
         // Only movers whose id equals enemyIndex + FOE are affected. Ids 703, 706 and 709, which
         // belong to foes 3, 6 and 9, are removed for good, and any other match is placed again
         // at random.
         if ((movers[i].entityId != 0) && (movers[i].entityId==this.enemyIndex+Images.FOE)) {
            if ( (movers[i].entityId == Images.FOE + 3) ||(movers[i].entityId == Images.FOE + 6) ||(movers[i].entityId == Images.FOE + 9) ) 
            {
               movers[i].entityId = 0;
            }
            else
              Registry.getStage(Registry.getPlayer(1).stageIndex).movers[i].placeRandomly();
            }
         }
      }
   
   /**
    * Does nothing unless battling. Each call handles one phase, stores the next one first and then
    * sleeps 400 ms so the matching picture is shown. On defeat, phase 4 returns without sleeping.
    */
   public void updateBattle() {

      if (battling) {
         switch (battlePhase) {

            case 1: //player attacks
               battlePhase = 2;
               if(HolySword.getInstance().soundOn){
                    HolySword.getInstance().playAlertSound();
               }
               
               // Player damage is 20 + attack - defense, for example 20 + 15 - 10 = 25. When that
               // is not positive, the monster still loses 2 hp, and damage shows 2.
               damage =20+(Registry.getPlayer(1).getAttack()
                     -Registry.getFoe(this.enemyIndex).defense);
              // Clamping at 0 keeps the foe's health bar width from going negative: with hp 20 and
              // damage 25, hp becomes 0.
              if(damage >0){
                 hp = (hp -damage) < 0 ? 0 : (hp -damage) ;
              } else{
                 damage =2;
                 hp = (hp -damage) < 0 ? 0 : (hp -damage) ;
              }
               // Hides the menu panel while the hit is shown.
               dirty = false;

               try {
                  Thread.sleep(400);
               } catch (InterruptedException e) {
               }

               break;
            case 2: //monster defeated?
               battlePhase = 3;
               // On victory the turn ends with mode 6 and menuState 5, so the next ACTION with
               // title "菜单" takes case 5 in onSelect.
               if (hp <= 0) {
                  Registry.getPlayer(1).addGold(Registry.getFoe(this.enemyIndex).gold);
                  Registry.getPlayer(1).addExp(Registry.getFoe(this.enemyIndex).exp);
                  // Beating foe 3, 6 or 9 moves the shared story progress to 2, 3 or 4.
                  if (this.enemyIndex==3) Images.storyProgress=2;   
                  else if (this.enemyIndex==6) Images.storyProgress=3; 
                  else if (this.enemyIndex==9) Images.storyProgress=4; 
                  gotItem=Registry.getPlayer(1).collectDrops(Registry.getFoe(this.enemyIndex).dropItem, 0);
                  dirty = true;
                  mode = 6;
                  battling = false;
                  menuState = 5;
                  clearBeatenFoe();
               }
               // Set whether or not the foe fell; phase 3 clears it again while the foe's hit is
               // shown.
               dirty = true;

               try {
                  Thread.sleep(400);
               } catch (InterruptedException e) {
               }

               break;
            case 3: //monster attacks

               battlePhase = 4;

               // defending is set only by the defend command. It drops the base of the next
               // monster hit from 30 to 0 for one attack. For example, with attack 40 and defense
               // 25, the hit is 15 when defending and 45 otherwise.
               if (defending) {
                  enemyDamage =(Registry.getFoe(this.enemyIndex).attack
                  -Registry.getPlayer(1).getDefense());
                 defending=false;
                 } else {
                  enemyDamage =30+(Registry.getFoe(this.enemyIndex).attack
                  -Registry.getPlayer(1).getDefense());
                 }
                 // Only a positive hit is clamped at 0. The 2-hp minimum is subtracted directly,
                 // so hp 1 becomes -1, which phase 4 still treats as defeat because it tests <= 0.
                 if(enemyDamage >0){
                    Registry.getPlayer(1).hp = (Registry.getPlayer(1).hp -enemyDamage) < 0 ? 0 : (Registry.getPlayer(1).hp -enemyDamage) ;
                 } else{
                    enemyDamage =2;
                    Registry.getPlayer(1).hp = Registry.getPlayer(1).hp -enemyDamage;
                
                 }

               dirty = false;

               try {
                  Thread.sleep(400);
               } catch (InterruptedException e) {
               }

               break;
            case 4: //player defeated?
               battlePhase = 5;
               if(HolySword.getInstance().soundOn){               
               HolySword.getInstance().playAlertSound();
               }
               // On defeat, mode 7 shows the failure panel and menuState 6 lets the next ACTION
               // open the epilogue; battlePhase is already 5, so render keeps showing the foe's
               // damage.
               if (Registry.getPlayer(1).hp <= 0) {
                  dirty = true;
                  mode = 7;
                  menuState = 6;
                  battling = false;
                  return;
               }

               dirty = true;

               try {
                  Thread.sleep(400);
               } catch (InterruptedException e) {
               }

               break;
            case 5: //open menu
               // Resets to phase 1 so a later attack command starts with the player's hit;
               // clearing battling lets the menu accept "菜单" again.
               battlePhase = 1;
               dirty = true;

               battling = false;
               try {
                  Thread.sleep(400);
               } catch (InterruptedException e) {
               }
               break;
         }
      }
   }

   /**
    * ACTION forwards the current title to onSelect, and BACK sends "返回"; other key codes are
    * ignored.
    */
   public void onKey(int key) {
      switch (key) {
         case Images.ACTION:
            onSelect(title);
            break;

         case Images.BACK:
            onSelect("返回");
            break;

         case Images.LEFT:
            // LEFT only steps down while menuState is between 2 and menuCount: 3 becomes 2, 1
            // stays 1, and the follow-up states 5 to 8 stay put.
            menuState = (menuState != 1 && menuState <= menuCount) ? (menuState - 1) : menuState;

            break;

         case Images.RIGHT:
            // menuState stays within 1..menuCount. menuCount is 4 in the fight menu and 2 in the
            // item action menu; the follow-up states 5 to 8 are past it and do not move.
            menuState = (menuState < menuCount) ? (menuState + 1) : menuState;

            break;

         case Images.UP:
            if (inItemMenu)
               if ((itemScroll > 0) || (itemCursor > 0)) {
                  // itemCursor is signed, so going above row 0 gives -1, which means scroll up one
                  // row: scroll 2, cursor 0 becomes scroll 1, cursor 0.
                  itemCursor--;

                  if (itemCursor < 0) {
                     itemScroll--;
                     itemCursor = 0;
                  }
               }

            break;

         case Images.DOWN:
            // itemNames has 9 slots shown through a 5-row window. The cursor stops on the last
            // slot, so itemScroll stops at 4.
            if ((inItemMenu) && ((itemScroll + itemCursor) < (itemNames.length - 1))) {
               // Moving past row 4 scrolls the list instead: scroll 0, cursor 4 becomes scroll 1,
               // cursor 4.
               itemCursor++;

               if (itemCursor > 4) {
                  itemScroll++;
                  itemCursor = 4;
               }
            }

            break;
      }
   }

   /**
    * Dispatches on the string it is given ("菜单", "物品", "使用" or "返回"); any other string does
    * nothing.
    */
   public void onSelect(String item) {

      if (item.equals("菜单") && !battling) {
         // menuState 1 to 4 are the fight commands. 5 to 8 are the follow-up screens: 5 after
         // victory, 6 after defeat, 7 after a failed escape, and 8 after the mode 11 text. None
         // is taken while a turn runs.
         switch(menuState) {
            case 1: //attack
               // Only starts the turn; battlePhase is normally 1 here because phase 5 reset it.
               battling = true;
              
               break;

            case 2: //defend
               battling = true;
               defending=true;
               // Starts at the foe's hit, and phase 3 uses defending once and then clears it.
               battlePhase = 3;
               break;

            case 3: //item
               // Changing title makes the next ACTION go to the item-list branch, and menuState
               // goes back to 1.
               title = "物品";
               mode = 2;
               menuState = 1;
               inItemMenu = true;
               break;

            case 4: //run

               // The shift clears the sign bit, so the remainder is 0, 1 or 2 and escape succeeds
               // about one time in three. Foes divisible by 3 never allow escape.
               if (((new Random()).nextInt()>>>1)%3==0 && (this.enemyIndex%3 )!=0){
                 resultCode=Images.MAP;
               } else {
                   // A failed escape shows the mode 10 panel; menuState 7 makes the next ACTION
                   // run case 7, which gives the foe its attack.
                   mode = 10;
                   menuState=7;
               }
               break;

            case 5:
               // After beating foe 9 the ending text is shown instead of going back to the map;
               // that panel sets menuState 8, so the following ACTION returns Images.TITLE.
               if (this.enemyIndex==9) {
                  mode = 11;
               }
               else {
                  resultCode=Images.MAP;
               }
               break;
            case 6:
               // After defeat this shows the epilogue, and menuState 8 makes the next ACTION go
               // back to the title.
               mode =12;
               menuState=8;
               break;

            case 7:
               // Carries on from a failed escape: the foe attacks from phase 3, and the turn then
               // ends back in the fight menu.
               battling = true;
               battlePhase =3;
               mode = 1;
               menuState = 1;
               break;
            case 8:
               resultCode=Images.TITLE;
               break;
         }
      } else if (item.equals("物品")) {

         // The slot index is itemCursor + itemScroll, from 0 to 8; empty slots are ignored.
         if (!itemNames[itemCursor+itemScroll].equals("---")) {
                  title = "使用";
                  savedState = menuState;
                  mode = 3;
                  menuState = 1;
                  // Freezes the item cursor so the slot chosen here is still the one used,
                  // discarded and described in mode 3.
                  inItemMenu = false;
         }
      } else if (item.equals("使用")) {

         // menuState 1 is use and 2 is discard; both spend the turn by starting the foe's attack
         // at phase 3.
         if (menuState == 1) {
            // The item id must be read before removeItem empties the slot.
            Registry.getPlayer(1).useItem(Registry.getPlayer(1).items[itemCursor+itemScroll]);
                    Registry.getPlayer(1).removeItem(itemCursor+itemScroll);
            mode = 1;
            title = "菜单";
            battling = true;
            battlePhase=3;
            // The slot is now empty, so the cursor resets and the names are reloaded.
            itemScroll = 0;
            itemCursor = 0;
            
            refreshItemNames();
         } else if (menuState == 2) {
            Registry.getPlayer(1).removeItem(itemCursor+itemScroll);
            mode = 1;
            title = "菜单";
            battling = true;
            battlePhase=3;
            itemScroll = 0;
            itemCursor = 0;
            menuState=1;
            refreshItemNames();
          
         }
      } else if (item.equals("返回")) {

         // Leaving the item list returns to the fight menu without spending a turn.
         if (mode == 2) {
            battling = false;
            mode = 1;
            menuState = 1;
            title = "菜单";
            inItemMenu = false;
            itemScroll = 0;
            itemCursor = 0;
         } else if (mode == 3) {
            // Leaving the action menu returns to the item list with the cursor where it was.
            mode = 2;
            menuState = 1;
            title = "物品";
            inItemMenu = true;
           
         }
      }
   }

   /**
    * Draws the stage, then the background polygons, the names, both health bars, the fighters
    * posed for battlePhase and, when dirty, the panel for the current mode. Some panels change
    * mode or menuState and sleep 500 ms, so render is part of the battle's flow.
    */
   public void render(Graphics g) {
      Registry.getStage(Registry.getPlayer(1).stageIndex).paintLevel(g);

      // Get the DirectGraphics instance.
      DirectGraphics dg = DirectUtils.getDirectGraphics(g);

      // Font constants 0, 0 and 8 are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL.
      g.setFont(Font.getFont(0, 0, 8));
      dg.fillPolygon(panelXs, 0, panelYs, 0, 4, 0xFF007700);
      dg.fillPolygon(frameXs, 0, frameYs, 0, 4, 0xFF338833);
      dg.fillPolygon(fillXs, 0, fillYs, 0, 4, 0xFF669955);
      g.setColor(0,0,0);
      g.drawLine(5,84,123,84);
      g.setColor(0,0,0);      
      
      // Each name is drawn in black and then in white one pixel lower right, which gives it a
      // shadow; anchor 20 is TOP|LEFT.
      g.drawString(Registry.getFoe(this.enemyIndex).name, 3,2,20);
      g.setColor(255,255,255);      
      g.drawString(Registry.getFoe(this.enemyIndex).name, 4,3,20);
      g.setColor(255,255,255);      
      g.drawRect(2,18,45,3);
      g.setColor(0,0,0);      
      g.drawRect(3,19,43,1);
      // The red bar width scales hp to 43 pixels: hp 50 of 100 gives 50 * 43 / 100 = 21.
      if (hp !=0) {
         g.setColor(255,0,0);
         g.drawRect(3,19,(hp)*43/(Registry.getFoe(this.enemyIndex).maxHp),1);
         }      
      g.setColor(0,0,0);      
      
      g.drawString(Registry.getPlayer(1).name,83,2,20);
      g.setColor(255,255,255);            
      g.drawString(Registry.getPlayer(1).name,84,3,20);
      g.setColor(255,255,255);            
      g.drawRect(80,18,45,3);
      g.setColor(255,0,0);                  
      g.drawRect(81,19,43,1);
      // The player's bar is drawn full in red, and the lost share is then covered in black: hp 30
      // of 60 gives 43 - 30 * 43 / 60 = 43 - 21 = 22.
      if (Registry.getPlayer(1).hp!=Registry.getPlayer(1).maxHp) {
         g.setColor(0,0,0);            
         g.drawRect(81,19,(43-Registry.getPlayer(1).hp*43/Registry.getPlayer(1).maxHp),1);
      }
            
      // This shows the phase updateBattle has just moved to. Case 2 shows the strike computed in
      // phase 1, case 3 its damage, case 4 the foe at the player, and case 5 the foe's damage.
      switch(battlePhase) {
         case 1: 
            Images.drawFrame( g, 20, 40, 16, 32,  ( Registry.getFoe(this.enemyIndex).frames[3]), Images.loadActorImage());
            Images.drawFrameFlipped( g, 95, 45, 16, 32,  (Registry.getPlayer(1).frames[2]), Images.loadActorImage());
            break;
         case 2: 
            //player strikes the monster
            Images.drawFrameFlipped( g, 85, 40, 16, 32,  (Registry.getPlayer(1).frames[3]), Images.loadActorImage());
            g.drawImage(Images.images[Images.loadDazhaoImage()], 65, 56, 20);
            Images.drawFrame( g, 15, 40, 16, 32,  ( Registry.getFoe(this.enemyIndex).frames[2]), Images.loadActorImage());
            break;
         case 5: 
            Images.drawFrame( g, 20, 40, 16, 32,  ( Registry.getFoe(this.enemyIndex).frames[3]), Images.loadActorImage());
            Images.drawFrameFlipped( g, 95, 45, 16, 32,  (Registry.getPlayer(1).frames[2]), Images.loadActorImage());

            //print damage
             g.setColor(255, 255, 255);
             g.drawString(String.valueOf(-enemyDamage), 100, 30, 20);
             break;
         case 3: 
            Images.drawFrame( g, 20, 40, 16, 32, ( Registry.getFoe(this.enemyIndex).frames[3]), Images.loadActorImage());
            Images.drawFrameFlipped( g, 95, 45, 16, 32,   (Registry.getPlayer(1).frames[2]), Images.loadActorImage());

            g.setColor(255, 255, 255);
            g.drawString(String.valueOf(-damage), 20, 30, 20);
            break;
         case 4:
            try{
               Thread.sleep(500);  
            } catch (InterruptedException e) {             
               }          
            Images.drawFrame( g, 87, 42, 16, 32,  ( Registry.getFoe(this.enemyIndex).frames[3]), Images.loadActorImage());
            Images.drawFrameFlipped( g, 100, 45, 16, 32,  (Registry.getPlayer(1).frames[3]), Images.loadActorImage());
            break;
         default:
      }
      
      if (dirty) {

         switch (mode) {
            case 1: //fight menu
               // Puts the RIGHT limit back to 4 after the item-action panel lowered it to 2.
               menuCount = (byte)commands.length;

               // Alpha 0x80 makes the blue panel about half transparent over the scene.
               dg.setARGBColor(0x802E3192);
               g.fillRect(5, 95, 118, 25);
               
               g.setColor(255,255,255);
               g.drawRect(7,97,113,20);
               g.setColor(255,255,255);

               for (int i = 0; i < commands.length; i++) {
                  if (i ==(menuState-1)) {
                    g.setColor(214, 246, 64);
                    g.drawImage(Images.images[Images.loadHandImage()], 28*i, 101, 20);
                   } else {
                    g.setColor(255, 255, 255);
                   }

                  g.drawString(commands[i], (6+i*28+4), 96+5, Graphics.TOP|Graphics.LEFT);
               }

               break;
            case 2: //item menu

              dg.setARGBColor(0x902E3192);
              g.fillRect(9,14,110,100);
              g.setColor(255, 255, 255);
              g.drawRect(11, 16, 105, 95);

              // Row i shows slot i + itemScroll, and the hand marks the row at itemCursor.
              for (int i = 0; i < (5); i++) {
                 if (i == itemCursor) {
                    g.setColor(214, 246, 64);
                    g.drawImage(Images.images[Images.loadHandImage()], 15, 22 + (i * 16), 20);
                 } else {
                    g.setColor(255, 255, 255);
                 }

                 // The down key stops itemScroll at 4; pulling 5 back to 4 keeps the last row's
                 // index, 4 + 4 = 8, inside the nine itemNames entries.
                 if( itemScroll==5) {
                    itemScroll=4;
                 }

               g.drawString(itemNames[ (i + itemScroll ) ], 15+14, 22 + (i * (16)), Graphics.TOP|Graphics.LEFT);


               }
               break;
            case 3: //actions for the selected item
              // Limits RIGHT to the two item actions.
              menuCount=(byte)itemActions.length;
              dg.setARGBColor(0x902E3192);
              g.fillRect(9,14,110,100);
              g.setColor(255, 255, 255);
              g.drawRect(11, 16, 105, 95);
              g.drawRect(11, 16, 105, 70);

                 g.drawString(Registry.getItem(Registry.getPlayer(1).items[itemCursor+itemScroll]).description,25,25,20);
                 for (int i = 0; i < itemActions.length; i++) {
                    if (i ==(menuState-1)) {
                       g.setColor(214, 246, 64);
                       g.drawImage(Images.images[Images.loadHandImage()], 17 + (i * 45),92, Graphics.TOP|Graphics.LEFT);
                      } else {
                         g.setColor(255, 255, 255);
                       }

                  g.drawString(itemActions[i], 32 + (i * 45),92, Graphics.TOP|Graphics.LEFT);
                    }
                 break;
            // Shows gold and exp for one repaint, then switches to mode 9, so the next repaint
            // shows level and drop.
            case 6: //show gold and exp
               try{
                  Thread.sleep(500);  
                  } catch (InterruptedException e) {             
               }          
               Registry.getStage(Registry.getPlayer(1).stageIndex).paintLevel(g);
               dg.setARGBColor(0x802E3192);
               g.fillRect(19,37,90,22);
               g.setColor(255,255,255);
               g.drawRect(21,39,85,17);
               
               g.drawString("获得金钱："+(Registry.getFoe(this.enemyIndex).gold),  24,42,20);
               dg.setARGBColor(0x802E3192);
               g.fillRect(19,69,90,22);
               g.setColor(255,255,255);
               g.drawRect(21,71,85,17);

               g.drawString("获得经验："+(Registry.getFoe(this.enemyIndex).exp),  24,74,20);
               mode=9;
               break;
            // Stays up until ACTION, which takes onSelect case 6 to the epilogue.
            case 7: //game over title
               dg.setARGBColor(0x802E3192);
               g.fillRect(19,37,90,44);
               g.setColor(255,255,255);
               g.drawRect(21,39,85,39);
               g.drawString("任务失败", 40,44,20);
               g.drawString("游戏结束", 40,62,20);
               
               break;
            case 8:
               dg.setARGBColor(0x802E3192);
               g.fillRect(19,37,90,22);
               g.setColor(255,255,255);
               g.drawRect(21,39,85,17);
               g.drawString("获得金钱：100",  24,42,20);
               break;
            case 9: //show level and dropped item
               try{
                  Thread.sleep(500);  
                  } catch (InterruptedException e) {             
                  }
               Registry.getStage(Registry.getPlayer(1).stageIndex).paintLevel(g);
               dg.setARGBColor(0x802E3192);
               g.fillRect(19,37,90,22);
               g.setColor(255,255,255);
               g.drawRect(21,39,85,17);
               g.drawString("等级为："+(Registry.getPlayer(1).level),  24,42,20);
               dg.setARGBColor(0x802E3192);
               g.fillRect(19,69,90,22);
               g.setColor(255,255,255);
               g.drawRect(21,71,85,17);                                                   
               if (gotItem) {
               g.drawString("获得："+(Registry.getItem(Registry.getFoe(this.enemyIndex).dropItem).name),  24,74,20);
               } else {
               g.drawString("装备已满",  24,74,20);
               }
               // After the foe 9 drop panel, the next repaint shows the mode 11 ending text.
               if (this.enemyIndex==9) {
                     mode = 11;
               }
               break;
            // Stays up until ACTION runs onSelect case 7.
            case 10:
               dg.setARGBColor(0x802E3192);
               g.fillRect(19,69,90,22);
               g.setColor(255,255,255);
               g.drawRect(21,71,85,17);                                                   
               g.drawString("逃跑不成功！",  24,74,20);
               break;
            // Setting menuState 8 while drawing makes the next ACTION return to the title.
            case 11:
                  dg.setARGBColor(0x902E3192);
                  g.fillRect(0, 0, Images.viewWidth , Images.viewHeight );
                  g.setColor(255,255,255);
                  g.drawRect(2,2,Images.viewWidth-5,Images.viewHeight-5);
                  g.setColor(255, 255, 255);

                  g.drawString("丹柯终于打死了，这股",30,5,20);
                  g.drawString("神秘的力量也消失了，",5,20,20);
                  g.drawString("可我的爱人也永远回不",5,35,20);
                  g.drawString("来了，我将用我一生的",5,50,20);
                  g.drawString("时间来守护你的灵魂，",5,65,20);
                  g.drawString("来惩罚我对你的疏忽。",5,80,20);
               menuState=8;
              break;   
            // Reached from onSelect case 6 after defeat; the "确定" label at the bottom left prompts
            // for the ACTION that ends the game.
            case 12:
                  dg.setARGBColor(0x902E3192);
                  g.fillRect(0, 0, Images.viewWidth , Images.viewHeight);
                  g.setColor(255,255,255);
                  g.drawRect(2,2,Images.viewWidth-5,Images.viewHeight-5);
                  
                  g.drawString("后    语",(Images.viewWidth/2)-15,5,20);
                  g.drawString("天空洒下了丝丝细雨，",5,20,20);
                  g.drawString("那是达美的眼泪，人的",5,35,20);
                  g.drawString("眼泪代表爱，而鬼的眼",5,50,20);
                  g.drawString("泪代表重生，达美怎么",5,65,20);
                  g.drawString("能放弃对爱的执着....",5,80,20);
                  g.drawString("",5,95,20);


                  g.drawString("确定", 2+6,Images.viewHeight-18,Graphics.TOP|Graphics.LEFT );
                  break; 
         }
      }
   }
}
