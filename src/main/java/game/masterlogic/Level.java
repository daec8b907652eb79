package game.masterlogic;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level{
    
    private int[][] board = new int[8][8]; // current board
    private int[][] savedBoardA = new int[8][8]; // first history buffer
    private int[][] savedBoardB = new int[8][8];// second history buffer
    
    
    private int playerRow=0;
    private int playerCol=0;
    
    private int prevRow=0; // previous hero row
    private int prevCol=0; // previous hero column
    
    private int platformRow=-1; // moving platform row
    private int platformCol=-1; // moving platform column
    
    private int platformStartRow=-1; // platform start row
    private int platformStartCol=-1; // platform start column
    
    private int goalRow=-1; // platform goal row
    private int goalCol=-1; // platform goal column
    
    private int moveStep=-1; // movement direction
    
    private boolean onPlatform=false; // hero rides the platform flag
    
    private int portal6Row=-1; // first teleport row
    private int portal6Col=-1; // first teleport column
    
    private int portal7Row=-1; // second teleport row
    private int portal7Col=-1; // second teleport column
    
    private int portal6AltRow=-1; // first teleport alternate row
    private int portal6AltCol=-1; // first teleport alternate column
    
    private int portal7AltRow=-1; // second teleport alternate row
    private int portal7AltCol=-1; // second teleport alternate column
    
    private int lastPortal=0; // last entered portal id
    
    public Level(){
        loadLevel(GameData.currentLevel);
    }

    public Level(int level){
        loadLevel(level);
    }
    
    // Pick movement result based on input direction.
    protected int handleAction(int action){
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
                    default:
                        break;
                }
                
                boolean atCell=(i==this.playerRow&&j==this.playerCol);
                
                if(atCell){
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
                
                atCell=(i==this.platformRow&&j==this.platformCol);
                
                if(atCell){
                    if(i==this.playerRow&&j==this.playerCol){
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
        
        this.publishPosition();
        
        int newRow=this.playerRow+dx;
        int newCol=this.playerCol+dy;
        
        int fromCell=this.board[this.playerRow][this.playerCol];
        
        boolean ontoPlatform=(newRow==this.platformRow&&newCol==this.platformCol);
        
        if(newCol>=0&&newCol<8&&newRow>=0&&newRow<8){
            int toCell=this.board[newRow][newCol];
            if(toCell==2||toCell==1||toCell==4||toCell==5||toCell==6||toCell==7||ontoPlatform){
                if(fromCell==2){
                    this.board[this.playerRow][this.playerCol]=3;
                    if(toCell==1&&!this.isComplete()){
                        this.board[this.playerRow][this.playerCol]=2;
                        return 0;
                    }
                }
                
                if((ontoPlatform||toCell==4||toCell==5)&&newRow==this.platformRow&&newCol==this.platformCol){
                    this.prevRow=this.playerRow;
                    this.prevCol=this.playerCol;
                    GameData.lastTileX=this.playerRow;
                    GameData.lastTileY=this.playerCol;
                    this.playerRow=newRow;
                    this.playerCol=newCol;
                    GameData.steppedOnPlatform=true;
                    return 1;
                }
                
                this.prevRow=this.playerRow;
                this.prevCol=this.playerCol;
                this.playerRow=newRow;
                this.playerCol=newCol;
                moved=true;
                if(toCell==6||toCell==7){
                    GameData.teleporting=true;
                    this.lastPortal=toCell;
                    GameData.lastTeleport=toCell;
                }
            }
        }
        
        GameData.steppedOnPlatform=false;
        
        return moved?1:0;
    }
    
    // Update board state, platforms, and teleports each tick.
    protected void tick(){
        GameData.teleporting=false;
        if(GameData.timePeriod==0){
            this.saveToSlotA();
            this.restoreFromSlotB();
            GameData.timePeriod=1;
        }else if(GameData.timePeriod==1){
            this.saveToSlotB();
            this.restoreFromSlotA();
            GameData.timePeriod=0;
        }
        this.findPlatform();
        this.findPortals();
        this.teleportPlayer();
    }
    
    // Move hero to teleport alternate position if needed.
    private void teleportPlayer(){
        if(this.lastPortal==6){
            if(GameData.timePeriod==0){
                this.playerRow=this.portal6Row;
                this.playerCol=this.portal6Col;
            }else if(GameData.timePeriod==1){
                this.playerRow=this.portal6AltRow;
                this.playerCol=this.portal6AltCol;
            }
            
        }
        
        if(this.lastPortal==7){
            if(GameData.timePeriod==0){
                this.playerRow=this.portal7Row;
                this.playerCol=this.portal7Col;
            }else if(GameData.timePeriod==1){
                this.playerRow=this.portal7AltRow;
                this.playerCol=this.portal7AltCol;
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
        int axis = 0; // movement axis
        
        this.onPlatform=false;
        if(this.platformStartRow>=0&&this.platformStartCol>=0&&this.goalRow>=0&&this.goalCol>=0){
            if(this.platformStartRow==this.goalRow){
                axis=2;
            }
            
            if(this.platformStartCol==this.goalCol){
                axis=1;
            }
            
            if(this.playerRow==this.platformRow&&this.playerCol==this.platformCol&&axis!=0){
                this.onPlatform=true;
            }

            if(axis==1){
                int next=this.platformRow+this.moveStep;
                if(next>Math.max(this.platformStartRow,this.goalRow)){
                    this.moveStep*=-1;
                }else if(next<Math.min(this.platformStartRow,this.goalRow)){
                    this.moveStep*=-1;
                }

                this.platformRow+=this.moveStep;
            }

            if(axis==2){
                int next=this.platformCol+this.moveStep;
                if(next>Math.max(this.platformStartCol,this.goalCol)){
                    this.moveStep*=-1;
                }else if(next<Math.min(this.platformStartCol,this.goalCol)){
                    this.moveStep*=-1;
                }
                
                this.platformCol+=this.moveStep;
            }

            if(this.onPlatform){
                this.playerRow=this.platformRow;
                this.playerCol=this.platformCol;
                this.prevRow=this.platformRow;
                this.prevCol=this.platformCol;
                this.publishPosition();
            }
        }
    }
    
    // Find hero start position on board.
    private void findPlayer(){
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                if(this.board[i][j]==1){
                    this.playerRow=i;
                    this.playerCol=j;
                    this.prevRow=i;
                    this.prevCol=j;
                    this.publishPosition();
                    return;
                }
            }
        }
    }
    
    // Locate moving platform start and goal cells.
    private void findPlatform(){
        this.platformStartRow= -1;
        this.platformStartCol= -1;
        
        this.goalRow= -1;
        this.goalCol= -1;
        
        this.platformRow= -1;
        this.platformCol= -1;
        
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                if(this.board[i][j]==4){
                    this.platformStartRow=i;
                    this.platformStartCol=j;
                    this.platformRow=i;
                    this.platformCol=j;
                    this.publishPlayer();
                }
                
                if(this.board[i][j]==5){
                    this.goalRow=i;
                    this.goalCol=j;
                }
            }
        }
    }
    
    // Locate teleport base and alternate positions.
    private void findPortals(){
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                if(this.board[i][j]==6){
                    if(GameData.timePeriod==0){
                        this.portal6Row=i;
                        this.portal6Col=j;
                    }else if(GameData.timePeriod==1){
                        this.portal6AltRow=i;
                        this.portal6AltCol=j;
                    }
                }
                
                if(this.board[i][j]==7){
                    if(GameData.timePeriod==0){
                        this.portal7Row=i;
                        this.portal7Col=j;
                    }else if(GameData.timePeriod==1){
                        this.portal7AltRow=i;
                        this.portal7AltCol=j;
                    }
                }
            }
        }
    }
    
    // Replace current player cell with bomb cell.
    protected void clearPlayerCell(){
        this.board[this.playerRow][this.playerCol]=2;
    }
    
    
    // Load level map and initialize state buffers.
    // Read base map and alternate map from resources.
    protected void loadLevel(int level){
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                this.board[i][j]=0;
            }
        }
        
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
        
        path="/boards/board."+level;
        this.loadResource(level,path);
        for(int i=0;i<8;i++){
            for(int j=0;j<8;j++){
                this.savedBoardA[i][j]=this.board[i][j];
            }
        }
        
        this.findPlayer();
        this.findPlatform();
        this.findPortals();
    }
    
    // Store current hero state for recovery.
    protected void publishPosition(){
        GameData.heroX=this.playerRow;
        GameData.heroY=this.playerCol;
        
        int row=this.prevRow;
        int col=this.prevCol;
        
        if(GameData.teleportLeaving||GameData.teleportArriving){
            if(this.lastPortal==6){
                if(GameData.timePeriod==0){
                    row=this.portal6Row;
                    col=this.portal6Col;
                }else if(GameData.timePeriod==1){
                    row=this.portal6AltRow;
                    col=this.portal6AltCol;
                }
            }
            if(this.lastPortal==7){
                if(GameData.timePeriod==0){
                    row=this.portal7Row;
                    col=this.portal7Col;
                }else if(GameData.timePeriod==1){
                    row=this.portal7AltRow;
                    col=this.portal7AltCol;
                }
            }
        }
        
        GameData.animX=row;
        GameData.animY=col;
    }
    
    // Publish current hero cell as target.
    protected void publishPlayer(){
        GameData.targetX=this.playerRow;
        GameData.targetY=this.playerCol;
    }
    
    // Restore saved previous hero position.
    protected void loadPosition(){
        this.prevRow=GameData.animX;
        this.prevCol=GameData.animY;
    }
    
    // Check that no bomb cells remain on the current and the other board.
    protected boolean isComplete(){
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

    private boolean loadResource(int level, String path) {
        InputStream inputstream = null;
        try {
            inputstream = getClass().getResourceAsStream(path);
            if (inputstream == null) {
                return false;
            }
            readBoard(inputstream);
            inputstream.close();
        } catch (Exception e1) {
            return false;
        }
        return true;
    }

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
