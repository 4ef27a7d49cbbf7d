/**
 * nextRandom advances both halves: each low 16 bits is multiplied by 18000 or 30903, plus the
 * upper bits. It then joins seedA's low bits above seedB's low 16 bits. The sum is formed as an
 * int, so the long result may be negative.
 */
public class SeedGenerator {
   // Multiply-with-carry generator seeded from the clock
   private int seedA;
   private int seedB;
   private final LgaFrame lgaFrame;

   public SeedGenerator(LgaFrame lgaFrame) {
      this.lgaFrame = lgaFrame;
      seedA=(int)System.currentTimeMillis();
      seedB=(int)System.currentTimeMillis() >>16;
   }

   public long nextRandom() {
      seedA = 18000 * (seedA & 65535) + (seedA >> 16);
      seedB = 30903 * (seedB & 65535) + (seedB >> 16);
      return (seedA << 16) + (seedB & 65535);
   }

   public void reseed() {
      seedA=(int)System.currentTimeMillis();
      seedB=(int)System.currentTimeMillis() >>16;
   }

}
