/*
 * Runs a shop overlay drawn over the current stage. It has a main choice between buying and
 * selling, a scrolling list of either the shop's goods or the player's nine bag slots, a confirm
 * panel, and a failure message. The caller passes a key through setKeyCode and then calls update,
 * which applies the key to the current menuLevel and screenState, rebuilds gold and names from
 * player 1, and returns exitCode. open must run first, because it sets goodsIds and fills the name
 * arrays. screenState 0 is the main menu, 1 to 3 are the buy list, buy confirm and message, and 4
 * and 5 are the sell list and sell confirm.
 */
package mivozo;

import javax.microedition.lcdui.Graphics;

public class ShopMenu {

	private String[] buyOptions = { "购买", "返回" };

	private String[] sellOptions = { "卖出", "返回" };

	// 购买或卖出
	private String[] mainOptions = { "购买物品", "卖出物品" };

	// 购买失败
	private String[] messages = { "装备已满", "金币不足" };

	private String[] itemNames;

	private String[] sellItemNames;

	private String message;

	/**
	 * selectedRow is the visible row (0..3) and scrollOffset is the first shown index, so the
	 * chosen goods index is their sum. The sell pair works the same way over the bag slots.
	 */
	private byte selectedRow;
	private byte scrollOffset;
	private byte sellSelectedRow;
	private byte sellScrollOffset;

	// 金币
	public int gold;

	public byte screenState;// 菜单界面

	private byte[] goodsIds;// 对应数据index

	private byte menuStep;

	// 主菜单 1 购买 2 卖出
	private byte mainCursor;
	// 0 主菜单 1 购买 2 卖出
	private byte menuLevel;
	// 子菜单
	private byte subCursor;

	/**
	 * Stays 0 until Back, or dismissing the failure message, sets it to Images.MAP; open resets
	 * it.
	 */
	public int exitCode;// 退出码

	private int pendingKey;

	public int shopId;

	/**
	 * Cleared while a confirm panel is open, so Up and Down don't move the list cursor underneath
	 * it.
	 */
	private boolean canScroll;

	/**
	 * Six buy slots and nine sell slots: a goods array longer than six, or a player's bag
	 * shorter than nine, throws in loadNames.
	 */
	public ShopMenu() {
		itemNames = new String[6];
		sellItemNames = new String[9];
	}

	/**
	 * Resets to the main menu with the first option highlighted and both lists scrolled to the
	 * top.
	 */
	public void open(int shopId, byte[] goods) {
		this.shopId = shopId;
		goodsIds = goods;
		screenState = 0;
		menuLevel = 0;
		mainCursor = 1;
		exitCode = 0;
		subCursor = 1;
		menuStep = 1;
		canScroll = true;
		selectedRow = 0;
		scrollOffset = 0;
		sellSelectedRow = 0;
		sellScrollOffset = 0;
		loadNames();
	}

	/**
	 * Rebuilds gold and both name lists from player 1. Id 0 marks an empty slot and shows as "---",
	 * which the Ok handlers refuse to select.
	 */
	public void loadNames() {
		gold = Registry.getPlayer(1).money;
		for (int i = 0; i < goodsIds.length; i++) {
			if (goodsIds[i] != 0) {
				itemNames[i] = Registry.getItem(goodsIds[i]).name;
			} else {
				itemNames[i] = "---";
			}
		}

		for (int i = 0; i < sellItemNames.length; i++) {
			if (Registry.getPlayer(1).items[i] != 0) {
				sellItemNames[i] = Registry.getItem(
						Registry.getPlayer(1).items[i]).name;
			} else {
				sellItemNames[i] = "---";
			}
		}

	}

	public void setKeyCode(int key) {
		pendingKey = key;
	}

	public void handleKey() {
		if (menuLevel == 0) {

			// mainCursor runs from 1 to 2 without wrapping. ACTION and key code -6 open the buy
			// list (state 1) or the sell list (state 4), and BACK leaves the shop.
			switch (pendingKey) {
			case Images.DOWN:
				if (mainCursor != mainOptions.length) {
					mainCursor++;
				}
				break;
			case Images.UP:
				if (mainCursor != 1) {
					mainCursor--;
				}
				break;
			case Images.ACTION:
				if (mainCursor == 1) {
					screenState = 1;
					menuLevel = 1;
				} else if (mainCursor == 2) {
					screenState = 4;
					menuLevel = 2;
				}
				break;
			case -6:
				if (mainCursor == 1) {
					screenState = 1;
					menuLevel = 1;
				} else if (mainCursor == 2) {
					screenState = 4;
					menuLevel = 2;
				}
				break;
			case Images.BACK:
				exitCode = Images.MAP;
				break;
			default:
				break;
			}
		} else if (menuLevel == 1) {
			switch (pendingKey) {
			case Images.UP:
				if (canScroll) {
					// selectedRow is a byte, so stepping up from row 0 makes it -1, which scrolls
					// the list instead. For example, row 0 with offset 2 becomes row 0 with offset
					// 1.
					if (scrollOffset > 0 || selectedRow > 0) {
						selectedRow--;
						if (selectedRow < 0) {
							scrollOffset--;
							selectedRow = 0;
						}
					}
				}
				break;
			case Images.DOWN:
				if (canScroll) {
					// The cursor moves down to row 3, and after that the list scrolls. With six
					// names this lets scrollOffset reach 3, one more than four visible rows allow;
					// paint pulls it back to 2.
					if (scrollOffset < itemNames.length - 3) {
						selectedRow++;
						if (selectedRow > 3) {
							scrollOffset++;
							selectedRow = 3;
						}
					}
				}
				break;
			case Images.LEFT:
				if (subCursor != 1) {
					subCursor--;
				}
				break;
			case Images.RIGHT:
				if (subCursor != buyOptions.length) {
					subCursor++;
				}
				break;
			case Images.ACTION:
				handleBuyCommand("Ok");
				break;
			case -6:
				handleBuyCommand("Ok");
				break;
			case Images.BACK:
				handleBuyCommand("Back");
				break;
			default:
				break;
			}
		} else if (menuLevel == 2) {
			switch (pendingKey) {
			case Images.UP:
				if (canScroll) {
					if (sellScrollOffset > 0 || sellSelectedRow > 0) {
						sellSelectedRow--;
						if (sellSelectedRow < 0) {
							sellScrollOffset--;
							sellSelectedRow = 0;
						}
					}
				}
				break;
			case Images.DOWN:
				if (canScroll) {
					// With nine slots this lets sellScrollOffset reach 6; paint pulls it back to
					// 5, so the last row shows slot 8.
					if (sellScrollOffset <= sellItemNames.length - 4) {
						sellSelectedRow++;
						if (sellSelectedRow > 3) {
							sellScrollOffset++;
							sellSelectedRow = 3;
						}
					}
				}
				break;
			case Images.LEFT:
				if (subCursor != 1) {
					subCursor--;
				}
				break;
			case Images.RIGHT:
				if (subCursor != sellOptions.length) {
					subCursor++;
				}
				break;
			case Images.ACTION:
				handleSellCommand("Ok");
				break;
			case -6:
				handleSellCommand("Ok");
				break;
			case Images.BACK:
				handleSellCommand("Back");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Names and gold are rebuilt after every key, so a purchase or sale shows up on the next
	 * paint.
	 */
	public int update() {

		handleKey();
		loadNames();
		return exitCode;
	}

	public void handleBuyCommand(String command) {

		// Back only acts on the list and message screens; in the confirm panel it does nothing.
		// Leaving sets exitCode and resets the buy cursor.
		if (command.equals("Back")) {
			if (menuLevel == 1) {
				if (screenState == 1) {
					exitCode = Images.MAP;
					screenState = 0;
					menuLevel = 0;
					selectedRow = 0;
					scrollOffset = 0;
				} else if (screenState == 3) {
					exitCode = Images.MAP;
					screenState = 0;
					menuLevel = 0;
					selectedRow = 0;
					scrollOffset = 0;
				}
			}
		} else if (command.equals("Ok")) {
			if (menuLevel == 1) {
				if (screenState == 1) {
					// A "---" entry is an empty goods slot and can't be opened.
					if (!itemNames[selectedRow + scrollOffset].equals("---")) {
						screenState = 2;
						subCursor = 1;
						canScroll = false;
					}
				} else if (screenState == 2) {
					if (subCursor == 1) {
						// Each occupied bag slot sets the "full" message. The first empty slot
						// replaces it with the purchase result and ends the loop, so "full" stays
						// only when every slot is occupied.
						for (int i = 0; i < Registry.getPlayer(1).items.length; i++) {
							if (Registry.getPlayer(1).items[i] == 0) {
								// tryBuy's result decides the next screen. true returns to the
								// list; false shows the gold-shortage message and resets the list
								// to the top.
								if (Registry.getPlayer(1).tryBuy(
										Registry
												.getItem(
														goodsIds[selectedRow
																+ scrollOffset])
												.id,
										Registry
												.getItem(
														goodsIds[selectedRow
																+ scrollOffset])
												.price)) {

									loadNames();
									screenState = 1;
									canScroll = true;
								} else {
									screenState = 3;
									message = messages[1];
									canScroll = true;
									selectedRow = 0;
									scrollOffset = 0;
								}
								break;
							} else {
								screenState = 3;
								message = messages[0];
								canScroll = true;
							}
						}
					} else if (subCursor == 2) {
						screenState = 1;
					}
					canScroll = true;
				} else if (screenState == 3) {
					exitCode = Images.MAP;
					screenState = 0;
					menuLevel = 0;
				}
			}
		}
	}

	public void handleSellCommand(String command) {
		// Back only leaves from the sell list; in the sell confirm panel it does nothing.
		if (command.equals("Back")) {
			if (menuLevel == 2) {
				if (screenState == 4) {
					exitCode = Images.MAP;
					screenState = 0;
					menuLevel = 0;
					sellSelectedRow = 0;
					sellScrollOffset = 0;
					mainCursor = 1;
				}
			}
		} else if (command.equals("Ok")) {
			if (menuLevel == 2) {
				if (screenState == 4) {
					if (!sellItemNames[sellSelectedRow + sellScrollOffset]
							.equals("---")) {
						screenState = 5;
						subCursor = 1;
						canScroll = false;
					}
				} else if (screenState == 5) {
					if (subCursor == 1) {
						// Sale gives half the price, rounded down: a price of 25 gives 12. The
						// price is read from the inventory slot, so this must run before
						// removeItem.
						Registry.getPlayer(1).addGold(
								Registry.getItem(
										Registry.getPlayer(1).items[sellSelectedRow
												+ sellScrollOffset]).price / 2);
						Registry.getPlayer(1).removeItem(
								sellSelectedRow + sellScrollOffset);
						loadNames();
						screenState = 4;
						canScroll = true;
					} else if (subCursor == 2) {
						screenState = 4;
					}
					canScroll = true;
				}
			}
		}
	}

	public void paint(Graphics g) {

		// The stage is painted first on every frame, so each screen below is drawn over it.
		Registry.getStage(Registry.getPlayer(1).stageIndex).paintScene(g);

		switch (screenState) {
		case 0:

			g.setColor(3027346);
			g.fillRect((ImageCache.screenWidth - 90) / 2,
					(ImageCache.screenHeight - 50) / 2, 90, 53);

			g.setColor(255, 255, 255);
			g.drawRect((ImageCache.screenWidth - 90) / 2 + 2,
					(ImageCache.screenHeight - 50) / 2 + 2, 85, 48);
			// mainCursor is 1-based, hence the j == mainCursor - 1 highlight test.
			for (int j = 0; j < mainOptions.length; j++) {
				if (j == mainCursor - 1) {

					g.setColor(214, 246, 64);

				} else {

					g.setColor(255, 255, 255);

				}
				g.drawString(mainOptions[j],
						(ImageCache.screenWidth - 90) / 2 + 15, (ImageCache.screenHeight - 50) / 2
								+ (j + 1) * 20 - 13, 0);
			}

			break;

		case 1:

			g.setColor(3027346);
			g.fillRect((ImageCache.screenWidth - 110) / 2, (ImageCache.screenHeight - 100) / 2, 110, 101);

			g.setColor(255, 255, 255);
			g.drawRect((ImageCache.screenWidth - 110) / 2 + 2, 10, 105, 95);
			g.drawRect((ImageCache.screenWidth - 110) / 2 + 2, 85, 105, 20);

			g.drawString("金币：", (ImageCache.screenWidth - 110) / 2 + 9, (ImageCache.screenHeight - 100) / 2
					+ 85 - 5, Graphics.TOP | Graphics.LEFT);
			g.drawString(gold + "", (ImageCache.screenWidth - 110) / 2 + 66, (ImageCache.screenHeight - 100) / 2
					+ 86 - 5, Graphics.TOP | Graphics.LEFT);

			for (int i = 0; i < 4; i++) {

				if (i == selectedRow) {
					g.setColor(214, 246, 64);
					g.drawImage(
							ImageCache.images[ImageCache
									.getHandImage()],
							(ImageCache.screenWidth - 110) / 2 + 6, (ImageCache.screenHeight - 100) / 2
									+ i * 18 + 10 - 5, Graphics.TOP
									| Graphics.LEFT);
				} else {
					g.setColor(255, 255, 255);
				}

				// Clamping here keeps i + scrollOffset within the six names, since offset 3 would
				// make row 3 read index 6.
				if (scrollOffset == 3) {
					scrollOffset = 2;
				}
				g.drawString(itemNames[i + scrollOffset],
						(ImageCache.screenWidth - 110) / 2 + 20, (ImageCache.screenHeight - 100) / 2
						+ i * 18 + 8 - 5, Graphics.TOP
						| Graphics.LEFT);

			}

			break;

		case 2:

			g.setColor(3027346);
			g.fillRect((ImageCache.screenWidth - 110) / 2 - 9, 0, 128, 104);

			g.setColor(255, 255, 255);
			g.drawRect((ImageCache.screenWidth - 110) / 2 + 2 - 9, 2, 123, 98);
			g.drawRect((ImageCache.screenWidth - 110) / 2 + 2 - 9, 1, 123, 70);

			// Description and price come from the goods entry under the cursor.
			g.drawString(Registry.getItem(
					goodsIds[selectedRow + scrollOffset]).description,
					(ImageCache.screenWidth - 110) / 2 + 16 - 9, (ImageCache.screenHeight - 100) / 2 + 11
							- 3, Graphics.TOP | Graphics.LEFT);

			g.drawString("价格："
					+ Registry.getItem(
							goodsIds[selectedRow + scrollOffset])
							.price, (ImageCache.screenWidth - 110) / 2 + 16 - 9, (ImageCache.screenHeight - 100) / 2
					+ 53 - 13, Graphics.TOP | Graphics.LEFT);

			// subCursor is 1-based, and the two options sit 45 pixels apart.
			for (int i = 0; i < buyOptions.length; i++) {

				if (i == subCursor - 1) {
					g.setColor(214, 246, 64);
					g.drawImage(
							ImageCache.images[ImageCache
									.getHandImage()],
							i * 45 + (ImageCache.screenWidth - 110) / 2 + 8 - 9, (ImageCache.screenHeight - 100)
									/ 2 + 80 - 3 - 3, Graphics.TOP
									| Graphics.LEFT);
				} else {
					g.setColor(255, 255, 255);
				}
				g.drawString(buyOptions[i], i * 45
						+ (ImageCache.screenWidth - 110) / 2 + 23 - 9, (ImageCache.screenHeight - 100) / 2 + 78
						- 3 - 3, Graphics.TOP | Graphics.LEFT);
			}
			break;
		case 3:
			g.setColor(3027346);
			g.fillRect((ImageCache.screenWidth - 70) / 2 - 3, (ImageCache.screenHeight - 22) / 2
					+ 5, 80, 27);
			g.setColor(255, 255, 255);
			g.drawRect((ImageCache.screenWidth - 70) / 2 - 3 + 2, (ImageCache.screenHeight - 22) / 2 + 7,
					75, 22);
			// text
			g.drawString(message, (ImageCache.screenWidth - 70) / 2 + 5, (ImageCache.screenHeight - 22) / 2
					+ 9, Graphics.TOP | Graphics.LEFT);
			break;
		case 4:

			g.setColor(-2144456302);
			g.fillRect((ImageCache.screenWidth - 110) / 2, (ImageCache.screenHeight - 100) / 2 + 3, 110, 103);
			g.setColor(255, 255, 255);
			g.drawRect((ImageCache.screenWidth - 110) / 2 + 2, (ImageCache.screenHeight - 100) / 2 + 5, 105, 98);
			g.drawRect((ImageCache.screenWidth - 110) / 2 + 2, (ImageCache.screenHeight - 100) / 2 + 5 + 78, 105, 20);

			// 金币
			g.drawString("金币：", (ImageCache.screenWidth - 110) / 2 + 9, (ImageCache.screenHeight - 100) / 2
					+ 80 + 5, Graphics.TOP | Graphics.LEFT);
			g.drawString(gold + "", (ImageCache.screenWidth - 110) / 2 + 55, (ImageCache.screenHeight - 100) / 2
					+ 81 + 5, Graphics.TOP | Graphics.LEFT);

			for (int i = 0; i < 4; i++) {

				if (i == sellSelectedRow) {
					g.setColor(214, 246, 64);
					g.drawImage(
							ImageCache.images[ImageCache
									.getHandImage()],
							(ImageCache.screenWidth - 110) / 2 + 6, (ImageCache.screenHeight - 100) / 2 + i * 18
									+ 5 + 3, Graphics.TOP | Graphics.LEFT);
				} else {
					g.setColor(255, 255, 255);
				}

				// The same clamp for the nine sell names, since offset 6 would make row 3 read
				// index 9.
				if (sellScrollOffset == 6) {
					sellScrollOffset = 5;
				}
				g
						.drawString(
								sellItemNames[sellScrollOffset
										+ i],
								(ImageCache.screenWidth - 110) / 2 + 20,
								(ImageCache.screenHeight - 100) / 2 + i * 18 + 5 + 3,
								Graphics.TOP
										| Graphics.LEFT);

			}
			break;
		case 5:

			g.setColor(3027346);
			g.fillRect((ImageCache.screenWidth - 110) / 2, (ImageCache.screenHeight - 100) / 2, 110, 103);

			g.setColor(255, 255, 255);
			g.drawRect((ImageCache.screenWidth - 110) / 2 + 2, (ImageCache.screenHeight - 100) / 2 + 2, 105, 98);
			g.drawRect((ImageCache.screenWidth - 110) / 2 + 2, (ImageCache.screenHeight - 100) / 2 + 2, 105, 70);

			// The description and buy-back price both read the bag slot under the cursor. The
			// price uses the same halving as the sale, so the quoted and paid amounts agree.
			g.drawString(
					Registry.getItem(
							Registry.getPlayer(1).items[sellSelectedRow
									+ sellScrollOffset])
							.description,
					(ImageCache.screenWidth - 110) / 2 + 10, (ImageCache.screenHeight - 100) / 2 + 8,
					Graphics.TOP | Graphics.LEFT);

			// price
			g.drawString("回收价格："
					+ Registry.getItem(
							Registry.getPlayer(1).items[sellSelectedRow
									+ sellScrollOffset]).price
					/ 2, (ImageCache.screenWidth - 110) / 2 + 6, (ImageCache.screenHeight - 100) / 2 + 53,
					Graphics.TOP | Graphics.LEFT);

			for (int i = 0; i < sellOptions.length; i++) {

				if (i == subCursor - 1) {
					g.setColor(214, 246, 64);
					g.drawImage(
							ImageCache.images[ImageCache
									.getHandImage()],
							i * 45 + (ImageCache.screenWidth - 110) / 2 + 8, (ImageCache.screenHeight - 100)
									/ 2 + 80, Graphics.TOP | Graphics.LEFT);
				} else {
					g.setColor(255, 255, 255);
				}
				g.drawString(sellOptions[i], i * 45
						+ (ImageCache.screenWidth - 110) / 2 + 21, (ImageCache.screenHeight - 100) / 2
						+ 78, Graphics.TOP | Graphics.LEFT);
			}
			break;

		}

	}

}
