public class PlayerStats {
   int health;
   int lives;
   int ammo;
   int shield;
   int speed;
   int armor;
   int coins;
   int keys;
   int bombs;
   int energy;
   int rank;
   int level;
   int experience;
   int gold;
   int mana;
   int stamina;
   int strength;
   int agility;
}
