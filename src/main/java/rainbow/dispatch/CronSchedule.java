/*
 * Parses a comma-separated rule into four lookup tables: minute (0-59), hour (0-23), day (0-31)
 * and month (0-12). matches is true only when all four tables allow the given time. The rule needs
 * at least four fields, and a field in no recognised form leaves its table all false.
 */
package rainbow.dispatch;

class CronSchedule {
	boolean[][] allowed;
	public CronSchedule(String rule){
		allowed = new boolean[4][];
		allowed[0] = new boolean[60];
		allowed[1] = new boolean[24];
		allowed[2] = new boolean[32];
		allowed[3] = new boolean[13];
		
		String[] entries = rule.split(",");
		for(int i=0; i<4;i++){
			String pattern = entries[i];
			if(pattern.equals("*"))
				for(int j = 0; j<allowed[i].length; j++)
					allowed[i][j] = true;
			else if(pattern.matches("[*0-9]+/\\d+")){
				String[] subents = pattern.split("/");
				int st = subents[0].equals("*") ? (i == 2 || i== 3 ? 1 : 0) : i == 2 || i== 3 ? Integer.parseInt(subents[0]) + 1 : Integer.parseInt(subents[0]);
				int interval = Integer.parseInt(subents[1]);
				int counter = 0;
				for(int j = st; j<allowed[i].length; j++){
					if(counter % interval==0){
						counter = 0;
						allowed[i][j] = true;
					}
					counter++;
				}
			}else if(pattern.matches("(\\d+[ ]?)+")){
				String[] subents = pattern.split(" ");
				for(String subent : subents){
					int pos = Integer.parseInt(subent);
					allowed[i][pos] = true;
				}
			}
			
		}
	}
	
	boolean matches(int min,int hour,int day,int month){
		return allowed[0][min] & allowed[1][hour] & allowed[2][day] & allowed[3][month];
	}
}
