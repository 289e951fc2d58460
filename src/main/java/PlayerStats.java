/**
 * Holds one player's health, lives, ammo, position, and sway and bomb timing as plain fields with
 * no behaviour.
 */
public class PlayerStats {
   int health;
   int lives;
   int ammo;
   int x;
   int y;
   int swayPhaseX;
   int swayPhaseY;
   int descent;
   int dropY;
   int descentTimer;
   int descentInterval;
   int bombInterval;
   int bombTimer;
   int randomIndex;
   int swaySpeed;
   int bombX;
   int bombY;
   int bombActive;
}
