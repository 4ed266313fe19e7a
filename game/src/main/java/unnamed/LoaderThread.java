/*
 * Background thread that runs one AdLoader load after setting its status. If the load throws, the
 * loader is marked failed and notifyWaiter is called, so getAd does not stay blocked.
 */
package unnamed;

final class LoaderThread extends Thread
{
   private final boolean continuing;
   private final AdLoader loader;

   LoaderThread(AdLoader loader, boolean continuing)
   {
      this.loader = loader;
      this.continuing = continuing;
   }

   public final void run()
   {
      try
      {
         // status 1 on a first load, 2 when continuing
         if (!continuing)
         {
            AdLoader.setStatus(loader, 1);
         }
         else
         {
            AdLoader.setStatus(loader, 2);
         }
         AdLoader.startLoad(loader, continuing);
      }
      catch (Exception e)
      {
         AdLoader.setFailure(loader, 1);
         AdCanvas.getInstance().notifyWaiter();
      }
   }
}
