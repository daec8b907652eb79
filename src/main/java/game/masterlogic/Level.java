/*
 * Holds one 8x8 puzzle level as two alternating boards and moves the hero across them. loadLevel
 * reads the alternate map into savedBoardB and the base map into savedBoardA, and leaves the base
 * map active. Each tick swaps the active board with the other buffer, flips GameData.timePeriod
 * between 0 and 1, and rescans the platform and the portals. Input reaches tryMove through
 * handleAction; tryMove checks the target cell, turns each bomb the hero leaves into 3 and records
 * portal entry. movePlatform slides the platform between its start and goal cells and carries the
 * hero, and positions and flags reach the rest of the game through static GameData fields.
 */
package game.masterlogic;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level{
    
    /**
     * Indexed [x][y] with cell codes 0-7 from the level files; only this array is drawn and walked
     * on.
     */
    private int[][] board = new int[8][8]; // current board
    /**
     * Holds the base map; while timePeriod is 1 it keeps the base board as it stood when tick
     * swapped it out.
     */
    private int[][] savedBoardA = new int[8][8]; // first history buffer
    /**
     * Holds the alternate map; while timePeriod is 0 it keeps the alternate board as it stood when
     * tick swapped it out.
     */
    private int[][] savedBoardB = new int[8][8];// second history buffer
    
    
    /**
     * Hero column and row; tryMove indexes board with them directly, so they must stay within 0-7.
     */
    private int playerX=0;
    private int playerY=0;
    
    /**
     * publishPosition copies these into GameData.animX/Y as the cell the hero came from.
     */
    private int prevX=0; // previous hero x
    private int prevY=0; // previous hero y
    
    /**
     * Reset to the start cell (code 4) on every findPlatform scan; -1 when the active board has no
     * 4.
     */
    private int platformX=-1; // moving platform x
    private int platformY=-1; // moving platform y
    
    private int platformStartX=-1; // platform start x
    private int platformStartY=-1; // platform start y
    
    /**
     * movePlatform does nothing unless both the start cell and this goal cell (code 5) were found.
     */
    private int goalX=-1; // platform goal x
    private int goalY=-1; // platform goal y
    
    /**
     * Signed step of -1 or 1 added to the platform coordinate on each movePlatform call; it flips
     * at the ends of the track and is not reset by findPlatform.
     */
    private int moveStep=-1; // movement direction
    
    private boolean onPlatform=false; // hero rides the platform flag
    
    private int portal6X=-1; // first teleport x
    private int portal6Y=-1; // first teleport y
    
    private int portal7X=-1; // second teleport x
    private int portal7Y=-1; // second teleport y
    
    /**
     * Alternate coordinates come from the board active while timePeriod is 1, the base ones from
     * period 0; neither set is cleared when a board lacks that portal.
     */
    private int portal6AltX=-1; // first teleport alternate x
    private int portal6AltY=-1; // first teleport alternate y
    
    private int portal7AltX=-1; // second teleport alternate x
    private int portal7AltY=-1; // second teleport alternate y
    
    /**
     * Becomes 6 or 7 when the hero steps onto a portal; teleportPlayer and publishPosition read
     * it, and nothing here sets it back to 0.
     */
    private int lastPortal=0; // last entered portal id
    
    public Level(){
        loadLevel(GameData.currentLevel);
    }

    public Level(int level){
        loadLevel(level);
    }
    
    // Pick movement result based on input direction.
    protected int handleAction(int action){
        // Stays -1 for any action other than the four directions; otherwise it takes tryMove's 1
        // (moved) or 0.
        int result = -1;
        switch(action){
            case Canvas.UP:
                result=moveUp();
                break;
            case Canvas.LEFT:
                result=moveLeft();
                break;
            case Canvas.RIGHT:
                result=moveRight();
                break;
            case Canvas.DOWN:
                result=moveDown();
                break;
        }
        return result;
    }
    
    // Render board grid and objects at fixed offsets.
    protected void paint(Graphics graphics){
        Image imgToDraw = null; // current picture
        
        // i is the column and j the row, and each cell is 20 pixels wide, so cell (2,3) is drawn
        // at (48,95).
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                int cell=this.board[i][j];
                
                switch(cell){
                    case 1:
                        imgToDraw=GameData.imgStart;
                        break;
                    case 6:
                        imgToDraw=GameData.imgTeleport1;
                        break;
                    case 7:
                        imgToDraw=GameData.imgTeleport2;
                        break;
                    case 2:
                        imgToDraw=GameData.imgBomb1;
                        break;
                    case 0: // Empty cell
                    case 3: // Transparent cell
                    case 4: // Platform cell
                    case 5: // Goal cell
                        imgToDraw=null;
                        break;
                    // Codes outside 0-7 leave imgToDraw as it was set for the previous cell.
                    default:
                        break;
                }
                
                boolean atCell=(i==this.playerX&&j==this.playerY);
                
                if(atCell){
                    // During frames 1 and 2 of GameData.frameCount the hero cell shows the bomb
                    // image instead of the hero.
                    if(GameData.frameCount!=1&&GameData.frameCount!=2){
                        if(cell==1){
                            imgToDraw=GameData.imgStartHero;
                        }else{
                            imgToDraw=GameData.imgHero;
                        }
                    }else{
                        imgToDraw=GameData.imgBomb2Hero;
                    }
                }
                
                atCell=(i==this.platformX&&j==this.platformY);
                
                // Checked after the hero, so the platform image replaces the hero image; the
                // combined image is used when both share the cell.
                if(atCell){
                    if(i==this.playerX&&j==this.playerY){
                        imgToDraw=GameData.imgPlatformHero;
                    }else{
                        imgToDraw=GameData.imgPlatform;
                    }
                }
                
                if(imgToDraw!=null){
                    graphics.drawImage(imgToDraw,8+20*i,35+20*j,0);
                }
            }
        }
    }
    
    // Handle up movement.
    private int moveUp(){
        return this.tryMove(0,-1);
    }
    
    // Handle down movement.
    private int moveDown(){
        return this.tryMove(0,1);
    }
    
    // Handle left movement.
    private int moveLeft(){
        return this.tryMove(-1,0);
    }
    
    // Handle right movement.
    private int moveRight(){
        return this.tryMove(1,0);
    }
    
    // Try moving the hero in a direction; returns 1 when the hero moved.
    private int tryMove(int dx,int dy){
        boolean moved=false;
        
        // Publishes the pre-move state: GameData.heroX/Y get the cell being left, and animX/Y get
        // prevX/prevY, or a portal cell while a teleport flag is set.
        this.publishPosition();
        
        int newX=this.playerX+dx;
        int newY=this.playerY+dy;
        
        int fromCell=this.board[this.playerX][this.playerY];
        
        // This lets the hero step onto the platform even when the board cell under it holds 0 or
        // 3.
        boolean ontoPlatform=(newX==this.platformX&&newY==this.platformY);
        
        if(newY>=0&&newY<8&&newX>=0&&newX<8){
            int toCell=this.board[newX][newY];
            // Only codes 1, 2 and 4-7 are walkable; 0 and 3 block the move unless the platform is
            // on that cell.
            if(toCell==2||toCell==1||toCell==4||toCell==5||toCell==6||toCell==7||ontoPlatform){
                if(fromCell==2){
                    // The check below runs after this change, so the bomb being left already
                    // counts as cleared: if it is the last 2 on both boards, stepping onto the
                    // start cell is allowed.
                    this.board[this.playerX][this.playerY]=3;
                    if(toCell==1&&!this.isComplete()){
                        this.board[this.playerX][this.playerY]=2;
                        // The bomb is put back and the move refused; returning here skips the
                        // steppedOnPlatform reset at the end.
                        return 0;
                    }
                }
                
                // ontoPlatform already equals the position test, so this branch is taken exactly
                // when the target is the platform's current cell; a 4 or 5 cell without the
                // platform on it falls through to an ordinary move.
                if((ontoPlatform||toCell==4||toCell==5)&&newX==this.platformX&&newY==this.platformY){
                    this.prevX=this.playerX;
                    this.prevY=this.playerY;
                    GameData.lastTileX=this.playerX;
                    GameData.lastTileY=this.playerY;
                    this.playerX=newX;
                    this.playerY=newY;
                    // Returns before the portal check and leaves steppedOnPlatform true for the
                    // caller.
                    GameData.steppedOnPlatform=true;
                    return 1;
                }
                
                this.prevX=this.playerX;
                this.prevY=this.playerY;
                this.playerX=newX;
                this.playerY=newY;
                moved=true;
                // Remembering the portal lets the next tick place the hero on the portal with the
                // same number on the other board.
                if(toCell==6||toCell==7){
                    GameData.teleporting=true;
                    this.lastPortal=toCell;
                    GameData.lastTeleport=toCell;
                }
            }
        }
        
        // Reached after any move that is not onto the platform, and after a refused move.
        GameData.steppedOnPlatform=false;
        
        return moved?1:0;
    }
    
    // Update board state, platforms, and teleports each tick.
    protected void tick(){
        // Cleared first, so the flag stays true only from a portal step until the next tick.
        GameData.teleporting=false;
        // In period 0 the base board is active, so it is saved to A and the alternate board from B
        // takes over; period 1 does the reverse. Edits made on either board therefore survive the
        // swap, and any other timePeriod value skips it.
        if(GameData.timePeriod==0){
            this.saveToSlotA();
            this.restoreFromSlotB();
            GameData.timePeriod=1;
        }else if(GameData.timePeriod==1){
            this.saveToSlotB();
            this.restoreFromSlotA();
            GameData.timePeriod=0;
        }
        // Runs after the swap because the start, goal and portal cells must come from the newly
        // active board, and findPortals must see the new period to fill the coordinate set that
        // teleportPlayer then reads.
        this.findPlatform();
        this.findPortals();
        this.teleportPlayer();
    }
    
    // Move hero to teleport alternate position if needed.
    private void teleportPlayer(){
        // Uses the portal coordinates for the period just entered, so the hero reappears on the
        // portal with the same number; with lastPortal 0 the hero stays put.
        if(this.lastPortal==6){
            if(GameData.timePeriod==0){
                this.playerX=this.portal6X;
                this.playerY=this.portal6Y;
            }else if(GameData.timePeriod==1){
                this.playerX=this.portal6AltX;
                this.playerY=this.portal6AltY;
            }
            
        }
        
        if(this.lastPortal==7){
            if(GameData.timePeriod==0){
                this.playerX=this.portal7X;
                this.playerY=this.portal7Y;
            }else if(GameData.timePeriod==1){
                this.playerX=this.portal7AltX;
                this.playerY=this.portal7AltY;
            }
        }
    }
    
    // Save current board into bufferA.
    private void saveToSlotA(){
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                this.savedBoardA[i][j]=this.board[i][j];
            }
        }
    }
    
    // Save current board into bufferB.
    private void saveToSlotB(){
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                this.savedBoardB[i][j]=this.board[i][j];
            }
        }
    }
    
    // Restore board from bufferB.
    private void restoreFromSlotB(){
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                this.board[i][j]=this.savedBoardB[i][j];
            }
        }
    }
    
    // Restore board from bufferA.
    private void restoreFromSlotA(){
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                this.board[i][j]=this.savedBoardA[i][j];
            }
        }
    }
    
    // Move platforms and update hero when on platform.
    protected void movePlatform(){
        // axis 1 moves along x and axis 2 along y; it stays 0 when start and goal share neither
        // column nor row, and the platform then stays still.
        int axis = 0; // movement axis
        
        this.onPlatform=false;
        if(this.platformStartX>=0&&this.platformStartY>=0&&this.goalX>=0&&this.goalY>=0){
            if(this.platformStartX==this.goalX){
                axis=2;
            }
            
            // When start and goal are the same cell, this later test wins and axis ends as 1.
            if(this.platformStartY==this.goalY){
                axis=1;
            }
            
            // Riding is judged before the platform moves, so a hero standing on it is carried to
            // its next cell.
            if(this.playerX==this.platformX&&this.playerY==this.platformY&&axis!=0){
                this.onPlatform=true;
            }

            if(axis==1){
                // Example: start x 2, goal x 5, platform at 2, moveStep -1. next is 1, below 2, so
                // the step flips to 1 and the platform goes to 3; at 5, next 6 flips it back
                // toward 4.
                int next=this.platformX+this.moveStep;
                if(next>Math.max(this.platformStartX,this.goalX)){
                    this.moveStep*=-1;
                }else if(next<Math.min(this.platformStartX,this.goalX)){
                    this.moveStep*=-1;
                }

                this.platformX+=this.moveStep;
            }

            if(axis==2){
                int next=this.platformY+this.moveStep;
                if(next>Math.max(this.platformStartY,this.goalY)){
                    this.moveStep*=-1;
                }else if(next<Math.min(this.platformStartY,this.goalY)){
                    this.moveStep*=-1;
                }
                
                this.platformY+=this.moveStep;
            }

            if(this.onPlatform){
                this.playerX=this.platformX;
                this.playerY=this.platformY;
                // Setting prev to the same cell keeps publishPosition's animation source on the
                // rider while GameData learns the new hero cell.
                this.prevX=this.platformX;
                this.prevY=this.platformY;
                this.publishPosition();
            }
        }
    }
    
    // Find hero start position on board.
    private void findPlayer(){
        // Scans by x then y and stops at the first start cell (1); with none, the hero position is
        // left unchanged.
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                if(this.board[i][j]==1){
                    this.playerX=i;
                    this.playerY=j;
                    this.prevX=i;
                    this.prevY=j;
                    this.publishPosition();
                    return;
                }
            }
        }
    }
    
    // Locate moving platform start and goal cells.
    private void findPlatform(){
        // Everything is reset first, so a board without a 4 or 5 leaves -1 values that
        // movePlatform treats as no platform; the platform also returns to its start cell on each
        // call, including every tick.
        this.platformStartX= -1;
        this.platformStartY= -1;
        
        this.goalX= -1;
        this.goalY= -1;
        
        this.platformX= -1;
        this.platformY= -1;
        
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                // With several 4 cells the last one in scan order wins, and each hit also copies
                // the hero cell into GameData.targetX/Y.
                if(this.board[i][j]==4){
                    this.platformStartX=i;
                    this.platformStartY=j;
                    this.platformX=i;
                    this.platformY=j;
                    this.publishPlayer();
                }
                
                if(this.board[i][j]==5){
                    this.goalX=i;
                    this.goalY=j;
                }
            }
        }
    }
    
    // Locate teleport base and alternate positions.
    private void findPortals(){
        // The last occurrence of each code wins, and the current timePeriod chooses the base or
        // alternate set; a set whose portal is absent from this board keeps its old values.
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                if(this.board[i][j]==6){
                    if(GameData.timePeriod==0){
                        this.portal6X=i;
                        this.portal6Y=j;
                    }else if(GameData.timePeriod==1){
                        this.portal6AltX=i;
                        this.portal6AltY=j;
                    }
                }
                
                if(this.board[i][j]==7){
                    if(GameData.timePeriod==0){
                        this.portal7X=i;
                        this.portal7Y=j;
                    }else if(GameData.timePeriod==1){
                        this.portal7AltX=i;
                        this.portal7AltY=j;
                    }
                }
            }
        }
    }
    
    // Replace current player cell with bomb cell.
    protected void clearPlayerCell(){
        // isComplete counts the resulting 2 as unfinished, and tryMove turns it into 3 when the
        // hero leaves.
        this.board[this.playerX][this.playerY]=2;
    }
    
    
    // Load level map and initialize state buffers.
    // Read base map and alternate map from resources.
    protected void loadLevel(int level){
        // Clearing is needed because readBoard writes only the cells the file lists; a missing
        // resource leaves the board all 0.
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                this.board[i][j]=0;
            }
        }
        
        // The file ending in c is the alternate map; it is read into board only to be copied into
        // savedBoardB.
        String path="/boards/board."+level+"c";
        this.loadResource(level,path);
        
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                this.savedBoardB[i][j]=this.board[i][j];
            }
        }
        
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                this.board[i][j]=0;
            }
        }
        
        // The base map is loaded last, so it stays in board as well as in savedBoardA and is the
        // board in play first.
        path="/boards/board."+level;
        this.loadResource(level,path);
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                this.savedBoardA[i][j]=this.board[i][j];
            }
        }
        
        // These scans see the base board; findPortals fills only the coordinate set for the
        // current timePeriod, which loadLevel does not change.
        this.findPlayer();
        this.findPlatform();
        this.findPortals();
    }
    
    // Store current hero state for recovery.
    protected void publishPosition(){
        // heroX/Y always take the current cell, while animX/Y take the previous cell, or the last
        // entered portal's cell for the current period while a teleport is leaving or arriving.
        GameData.heroX=this.playerX;
        GameData.heroY=this.playerY;
        
        int x=this.prevX;
        int y=this.prevY;
        
        if(GameData.teleportLeaving||GameData.teleportArriving){
            if(this.lastPortal==6){
                if(GameData.timePeriod==0){
                    x=this.portal6X;
                    y=this.portal6Y;
                }else if(GameData.timePeriod==1){
                    x=this.portal6AltX;
                    y=this.portal6AltY;
                }
            }
            if(this.lastPortal==7){
                if(GameData.timePeriod==0){
                    x=this.portal7X;
                    y=this.portal7Y;
                }else if(GameData.timePeriod==1){
                    x=this.portal7AltX;
                    y=this.portal7AltY;
                }
            }
        }
        
        GameData.animX=x;
        GameData.animY=y;
    }
    
    // Publish current hero cell as target.
    protected void publishPlayer(){
        GameData.targetX=this.playerX;
        GameData.targetY=this.playerY;
    }
    
    // Restore saved previous hero position.
    protected void loadPosition(){
        // Reverses the anim half of publishPosition by copying GameData.animX/Y back into
        // prevX/prevY.
        this.prevX=GameData.animX;
        this.prevY=GameData.animY;
    }
    
    // Check that no bomb cells remain on the current and the other board.
    protected boolean isComplete(){
        // The board not in play is savedBoardB in period 0 and savedBoardA in period 1; for any
        // other period only the active board is checked, and the first 2 found returns false.
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                if(this.board[i][j]==2){
                    return false;
                }

                if(GameData.timePeriod==0){ // Time period 0
                    if(this.savedBoardB[i][j]==2){
                        return false;
                    }
                }else if(GameData.timePeriod==1){ // Time period 1
                    if(this.savedBoardA[i][j]==2){
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns false when the resource is missing or reading throws; loadLevel ignores the result,
     * so a missing map becomes an empty board.
     */
    private boolean loadResource(int level, String path) {
        InputStream inputstream = null;
        try {
            inputstream = getClass().getResourceAsStream(path);
            if (inputstream == null) {
                return false;
            }
            // readBoard catches its own exceptions, so a partly read file still reaches close and
            // returns true.
            readBoard(inputstream);
            inputstream.close();
        } catch (Exception e1) {
            return false;
        }
        return true;
    }

    /**
     * Digits 0-7 store a cell at (x, y) and advance x, while # starts the next row; any other
     * byte, such as a line break, is skipped. x and y stop at 7, so extra cells overwrite column 7
     * and extra rows overwrite row 7. Example: "12#30" sets (0,0)=1, (1,0)=2, (0,1)=3 and (1,1)=0.
     * An exception ends parsing and keeps the cells read so far.
     */
    public void readBoard(InputStream is) {
        int x = 0;
        int y = 0;
        try {
            int ch;
            while ((ch = is.read()) != -1) {
                switch (ch) {
                case '#':
                    x = 0;
                    y++;
                    if (y >= 8) {
                        y--;
                        // Inside this switch, continue only resumes the read loop, which has the
                        // same effect as break.
                        continue;
                    }
                    break;
                case '0':
                    board[x][y] = 0;
                    x++;
                    if (x >= 8) {
                        x--;
                        continue;
                    }
                    break;
                case '1':
                    board[x][y] = 1;
                    x++;
                    if (x >= 8) {
                        x--;
                        continue;
                    }
                    break;
                case '2':
                    board[x][y] = 2;
                    x++;
                    if (x >= 8) {
                        x--;
                        continue;
                    }
                    break;
                case '3':
                    board[x][y] = 3;
                    x++;
                    if (x >= 8) {
                        x--;
                        continue;
                    }
                    break;
                case '4':
                    board[x][y] = 4;
                    x++;
                    if (x >= 8) {
                        x--;
                        continue;
                    }
                    break;
                case '5':
                    board[x][y] = 5;
                    x++;
                    if (x >= 8) {
                        x--;
                        continue;
                    }
                    break;
                case '6':
                    board[x][y] = 6;
                    x++;
                    if (x >= 8) {
                        x--;
                        continue;
                    }
                    break;
                case '7':
                    board[x][y] = 7;
                    x++;
                    if (x >= 8) {
                        x--;
                        continue;
                    }
                    break;
                }

            }
        } catch (Exception e) {
        }
    }    
}
